package com.path.activities.settings;

import android.content.Intent;

import com.path.activities.oauth.FoursquareOauthActivity;
import com.path.activities.settings.widgets.SettingsSharing;
import com.path.server.path.response2.SettingsResponse;
import com.path.views.observable.SocialNetworkObserver;

/**
 * The Foursquare sharing row. Disconnecting it also removes Foursquare from the pending
 * life-importer networks.
 */
class SettingsFragmentFoursquareSharing extends SettingsSharing {
   final SettingsFragment fragment;

   SettingsFragmentFoursquareSharing(SettingsFragment fragment, SocialNetworkObserver.SocialNetwork network) {
      super(network);
      this.fragment = fragment;
   }

   @Override
   protected Object loadValue() {
      return this.isFoursquareConnected();
   }

   @Override
   public void onDisconnect() {
      this.fragment.userSession.setFoursquareConnected(false);
      this.fragment.userSession.setFoursquareName((String)null);
      this.fragment.userSession.setFoursquareId((String)null);
      this.fragment.settings.setFoursquareToken("");
      this.notifyDataSetChanged();
      // This drops any pending Foursquare import, so onStop does not upload it.
      this.fragment.networks.remove(SocialNetworkObserver.SocialNetwork.FOURSQUARE.apiFieldName);
      // The life-importer rows read the networks map, so they must be redrawn too.
      this.fragment.notifyObservers(this.fragment.socialNetworkObservers.values());
   }

   @Override
   public void onConnect() {
      this.fragment.startActivityForResult(new Intent(this.fragment.getActivity(), FoursquareOauthActivity.class), this.getRequestCode());
   }

   /**
    * Returns null without a view. If the account is connected but the name is missing, a fetch is
    * triggered and the name appears on a later refresh.
    */
   @Override
   public String getName() {
      if(this.fragment.getView() == null) {
         return null;
      } else {
         if(this.fragment.userSession.getFoursquareName() == null && this.fragment.userSession.isConnectedWithFoursquare()) {
            (new SettingsFragmentFoursquareDetailsTask(this, this.fragment.getActivity(), this.fragment.settings.getFoursquareToken(), false)).execute();
         }

         return this.fragment.userSession.getFoursquareName();
      }
   }

   @Override
   public int getRequestCode() {
      return 12;
   }

   protected Boolean isFoursquareConnected() {
      return Boolean.valueOf(this.fragment.userSession.isConnectedWithFoursquare());
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      if(data != null && data.hasExtra("settings")) {
         SettingsResponse.Settings result = (SettingsResponse.Settings)data.getSerializableExtra("settings");
         this.fragment.settings.setFoursquareToken(result.getFoursquareToken());
      }

      this.notifyDataSetChanged();
   }
}
