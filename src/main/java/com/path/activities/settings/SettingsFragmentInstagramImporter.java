package com.path.activities.settings;

import android.content.Intent;

import com.path.activities.oauth.InstagramOauthActivity;
import com.path.util.AnalyticsReporter;
import com.path.views.observable.SocialNetworkObserver;

/**
 * The Instagram life-importer row. A successful connect is recorded in the networks map for upload
 * on stop.
 */
class SettingsFragmentInstagramImporter extends SettingsFragment.SettingsSocialNetworkObserver {
   final SettingsFragment fragment;

   SettingsFragmentInstagramImporter(SettingsFragment fragment, SocialNetworkObserver.SocialNetwork network) {
      super(fragment, network);
      this.fragment = fragment;
   }

   @Override
   public boolean isAvailable() {
      return this.fragment.userSession.isConnectedWithInstagram();
   }

   @Override
   public void startConnect() {
      this.fragment.startActivityForResult(new Intent(this.fragment.getActivity(), InstagramOauthActivity.class), this.getRequestCode());
   }

   @Override
   public String getConnectPrompt() {
      // Showing the prompt is tracked as a button event. There is no prompt text.
      AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.LifeImporterInstagramButton);
      return null;
   }

   @Override
   public int getRequestCode() {
      return 8;
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // -1 is Activity.RESULT_OK. The other result code listed triggers an alert, and any other
      // result is ignored.
      if(resultCode == -1) {
         this.markConnected(SocialNetworkObserver.SocialNetwork.INSTAGRAM);
         this.notifyDataSetChanged();
      } else if(resultCode == 3130654) {
         this.fragment.getFragmentActivity().getHelper().showErrorDialog(this.fragment.getString(2131493232), this.fragment.getString(2131493244));
      }

   }
}
