package com.path.activities.settings;

import android.app.Activity;

import com.path.activities.oauth.TwitterOauthActivity;
import com.path.jobs.twitter.FetchTwitterUserDetailsJob;

/**
 * Fetches the Twitter name. It refreshes the row only if the fragment still has a view.
 */
class SettingsFragmentTwitterDetailsTask extends TwitterOauthActivity.GetTwitterDetailsTask {
   final SettingsFragmentTwitterSharing sharing;

   SettingsFragmentTwitterDetailsTask(SettingsFragmentTwitterSharing sharing, Activity activity, String token, String tokenSecret, boolean showProgress) {
      super(activity, token, tokenSecret, showProgress);
      this.sharing = sharing;
   }

   @Override
   public void onSuccess(FetchTwitterUserDetailsJob.TwitterResponse response) {
      super.onSuccess(response);
      if(this.sharing.fragment.getView() != null) {
         this.sharing.notifyDataSetChanged();
      }

   }
}
