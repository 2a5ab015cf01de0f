package com.path.activities.settings;

/**
 * Waits 3000 ms before fetching user details, giving an upload time to settle on the server.
 */
class SettingsFragment$3 implements Runnable {
   final SettingsFragment fragment;

   SettingsFragment$3(SettingsFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void run() {
      this.fragment.mainHandler.postDelayed(this.fragment.fetchUserDetailsRunnable, 3000L);
   }
}
