package com.path.activities.settings;

import android.content.Intent;

import com.path.util.AnalyticsReporter;
import com.path.views.observable.SocialNetworkObserver;

/**
 * The Facebook life-importer row. Connecting and results both go through the Facebook handler.
 */
class SettingsFragmentFacebookImporter extends SettingsFragment.SettingsSocialNetworkObserver {
   final SettingsFragment fragment;

   SettingsFragmentFacebookImporter(SettingsFragment fragment, SocialNetworkObserver.SocialNetwork network) {
      super(fragment, network);
      this.fragment = fragment;
   }

   @Override
   public boolean isAvailable() {
      return this.fragment.userSession.isConnectedWithFacebook();
   }

   @Override
   public void startConnect() {
      this.fragment.facebookHandler.connect(this.fragment.getActivity(), new SettingsFragmentFacebookImporterConnectCallback(this, this.fragment.getActivity(), this.fragment.getFragmentActivity().getHelper()));
   }

   @Override
   public String getConnectPrompt() {
      // Showing the prompt is tracked as a button event. There is no prompt text.
      AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.LifeImporterFacebookButton);
      return null;
   }

   @Override
   public int getRequestCode() {
      return 64206;
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      this.fragment.facebookHandler.onActivityResult(this.fragment.getActivity(), requestCode, resultCode, data);
   }
}
