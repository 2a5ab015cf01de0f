package com.path.activities.settings;

import android.content.Intent;

import com.path.activities.oauth.TwitterOauthActivity;
import com.path.activities.settings.widgets.SettingsSharing;
import com.path.server.path.response2.SettingsResponse;
import com.path.views.observable.SocialNetworkObserver;

/**
 * The Twitter sharing row. The connected state comes from the user session, and the tokens live in
 * settings.
 */
class SettingsFragmentTwitterSharing extends SettingsSharing {
   final SettingsFragment fragment;

   SettingsFragmentTwitterSharing(SettingsFragment fragment, SocialNetworkObserver.SocialNetwork network) {
      super(network);
      this.fragment = fragment;
   }

   @Override
   protected Object loadValue() {
      return this.isTwitterConnected();
   }

   @Override
   public void onDisconnect() {
      this.fragment.userSession.setConnectedWithTwitter(false);
      this.fragment.userSession.setTwitterName((String)null);
      // Tokens are cleared to empty strings rather than null.
      this.fragment.settings.setTwitterToken("");
      this.fragment.settings.setTwitterTokenSecret("");
      this.notifyDataSetChanged();
   }

   @Override
   public void onConnect() {
      this.fragment.startActivityForResult(new Intent(this.fragment.getActivity(), TwitterOauthActivity.class), this.getRequestCode());
   }

   /**
    * Returns null when there is no view. If the account is connected but has no name yet, a
    * background fetch is started, so the name shows on a later refresh.
    */
   @Override
   public String getName() {
      if(this.fragment.getView() == null) {
         return null;
      } else {
         if(this.fragment.userSession.getTwitterName() == null && this.fragment.userSession.isConnectedWithTwitter()) {
            (new SettingsFragmentTwitterDetailsTask(this, this.fragment.getActivity(), this.fragment.settings.getTwitterToken(), this.fragment.settings.getTwitterTokenSecret(), false)).execute();
         }

         return this.fragment.userSession.getTwitterName();
      }
   }

   @Override
   public int getRequestCode() {
      return 11;
   }

   protected Boolean isTwitterConnected() {
      return Boolean.valueOf(this.fragment.userSession.isConnectedWithTwitter());
   }

   /**
    * The row is refreshed even if no settings extra came back, for example when the user
    * cancelled.
    */
   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      if(data != null && data.hasExtra("settings")) {
         SettingsResponse.Settings result = (SettingsResponse.Settings)data.getSerializableExtra("settings");
         this.fragment.settings.setTwitterToken(result.getTwitterToken());
         this.fragment.settings.setTwitterTokenSecret(result.getTwitterTokenSecret());
      }

      this.notifyDataSetChanged();
   }
}
