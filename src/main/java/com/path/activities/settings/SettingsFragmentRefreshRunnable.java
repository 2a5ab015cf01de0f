package com.path.activities.settings;

/**
 * Waits 3000 ms before fetching user details, giving an upload time to settle on the server.
 */
class SettingsFragmentRefreshRunnable implements Runnable {
   final SettingsFragment fragment;

   SettingsFragmentRefreshRunnable(SettingsFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void run() {
      this.fragment.mainHandler.postDelayed(this.fragment.fetchUserDetailsRunnable, 3000L);
   }
}
