package com.path.activities.settings;

import com.path.activities.BaseFragmentActivity;

/**
 * Starts the user-details fetch, but not if the activity is gone or finishing.
 */
class SettingsFragmentFetchUserDetailsRunnable implements Runnable {
   final SettingsFragment fragment;

   SettingsFragmentFetchUserDetailsRunnable(SettingsFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void run() {
      BaseFragmentActivity activity = this.fragment.getFragmentActivity();
      if(activity != null && !activity.isFinishing()) {
         (new SettingsFragment.FetchUserDetailsTask(this.fragment)).execute();
      }

   }
}
