package com.path.activities.settings;

/**
 * Shows the terms page in the in-app web view.
 */
class SettingsFragmentShowTermsAction implements Runnable {
   final SettingsFragmentAboutClickListener listener;

   SettingsFragmentShowTermsAction(SettingsFragmentAboutClickListener listener) {
      this.listener = listener;
   }

   @Override
   public void run() {
      this.listener.fragment.showAboutPage(SettingsFragment.AboutPage.TERMS_OF_USE);
   }
}
