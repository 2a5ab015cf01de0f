package com.path.activities.settings;

import android.content.Intent;

import com.path.activities.oauth.TumblrOauthActivity;
import com.path.activities.settings.widgets.SettingsSharing;
import com.path.server.path.response2.SettingsResponse;
import com.path.views.observable.SocialNetworkObserver;

/**
 * The Tumblr sharing row. The Tumblr id doubles as the displayed name.
 */
class SettingsFragmentTumblrSharing extends SettingsSharing {
   final SettingsFragment fragment;

   SettingsFragmentTumblrSharing(SettingsFragment fragment, SocialNetworkObserver.SocialNetwork network) {
      super(network);
      this.fragment = fragment;
   }

   @Override
   protected Object loadValue() {
      return this.isTumblrConnected();
   }

   @Override
   public void onDisconnect() {
      this.fragment.userSession.setConnectedWithTumblr(false);
      // Id and tokens are cleared to empty strings rather than null.
      this.fragment.settings.setTumblrId("");
      this.fragment.settings.setTumblrToken("");
      this.fragment.settings.setTumblrTokenSecret("");
      this.notifyDataSetChanged();
   }

   @Override
   public void onConnect() {
      this.fragment.startActivityForResult(new Intent(this.fragment.getActivity(), TumblrOauthActivity.class), this.getRequestCode());
   }

   @Override
   public String getName() {
      return this.fragment.settings.getTumblrId();
   }

   @Override
   public int getRequestCode() {
      return 12;
   }

   protected Boolean isTumblrConnected() {
      return Boolean.valueOf(this.fragment.userSession.isTumblrConnected());
   }

   /**
    * The row is refreshed even when no settings extra is returned.
    */
   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      if(data != null && data.hasExtra("settings")) {
         SettingsResponse.Settings result = (SettingsResponse.Settings)data.getSerializableExtra("settings");
         this.fragment.settings.setTumblrId(result.getTumblrId());
         this.fragment.settings.setTumblrToken(result.getTumblrToken());
         this.fragment.settings.setTumblrTokenSecret(result.getTumblrTokenSecret());
      }

      this.notifyDataSetChanged();
   }
}
