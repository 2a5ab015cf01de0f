package com.path.activities.settings;

import com.path.activities.BaseFragmentActivity;

/**
 * Starts the user-details fetch, but not if the activity is gone or finishing.
 */
class SettingsFragment$2 implements Runnable {
   final SettingsFragment fragment;

   SettingsFragment$2(SettingsFragment fragment) {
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
