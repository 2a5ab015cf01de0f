package com.path.activities.settings;

/**
 * Shows the terms page in the in-app web view.
 */
class SettingsFragment$32$1 implements Runnable {
   final SettingsFragment$32 listener;

   SettingsFragment$32$1(SettingsFragment$32 listener) {
      this.listener = listener;
   }

   @Override
   public void run() {
      this.listener.fragment.showAboutPage(SettingsFragment.AboutPage.TERMS_OF_USE);
   }
}
