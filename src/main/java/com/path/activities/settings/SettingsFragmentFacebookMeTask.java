package com.path.activities.settings;

import android.app.Activity;

import com.path.facebook.FacebookHandler;
import com.path.server.facebook.response.FacebookMeResponse;

/**
 * Fetches Facebook profile data. On success it refreshes the sharing rows if the view still
 * exists.
 */
class SettingsFragmentFacebookMeTask extends FacebookHandler.FacebookMeTask {
   final SettingsFragment fragment;

   SettingsFragmentFacebookMeTask(SettingsFragment fragment, FacebookHandler handler, Activity activity, String token, FacebookHandler.AuthListener callback) {
      super(activity, token, callback);
      this.fragment = fragment;
   }

   @Override
   public void onSuccess(Object response) {
      super.onSuccess(response);
      if(this.fragment.getView() != null) {
         this.fragment.notifyObservers(this.fragment.sharingObservers);
      }

   }
}
