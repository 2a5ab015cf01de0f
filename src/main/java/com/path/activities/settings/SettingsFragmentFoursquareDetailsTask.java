package com.path.activities.settings;

import android.app.Activity;

import com.path.activities.oauth.FoursquareOauthActivity;
import com.path.server.foursquare.FoursquareResponse;

/**
 * Fetches the Foursquare name. It refreshes the row only while the fragment view exists.
 */
class SettingsFragmentFoursquareDetailsTask extends FoursquareOauthActivity.GetFoursquareDetailsTask {
   final SettingsFragmentFoursquareSharing sharing;

   SettingsFragmentFoursquareDetailsTask(SettingsFragmentFoursquareSharing sharing, Activity activity, String token, boolean showProgress) {
      super(activity, token, showProgress);
      this.sharing = sharing;
   }

   @Override
   public void onSuccess(FoursquareResponse response) {
      super.onSuccess(response);
      if(this.sharing.fragment.getView() != null) {
         this.sharing.notifyDataSetChanged();
      }

   }
}
