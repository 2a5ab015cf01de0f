package com.path.activities.settings;

/**
 * Shows the privacy page in the in-app web view.
 */
class SettingsFragment$32$2 implements Runnable {
   final SettingsFragment$32 listener;

   SettingsFragment$32$2(SettingsFragment$32 listener) {
      this.listener = listener;
   }

   @Override
   public void run() {
      this.listener.fragment.showAboutPage(SettingsFragment.AboutPage.PRIVACY);
   }
}
