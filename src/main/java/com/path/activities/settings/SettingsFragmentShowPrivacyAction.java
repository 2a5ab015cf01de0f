package com.path.activities.settings;

/**
 * Shows the privacy page in the in-app web view.
 */
class SettingsFragmentShowPrivacyAction implements Runnable {
   final SettingsFragmentAboutClickListener listener;

   SettingsFragmentShowPrivacyAction(SettingsFragmentAboutClickListener listener) {
      this.listener = listener;
   }

   @Override
   public void run() {
      this.listener.fragment.showAboutPage(SettingsFragment.AboutPage.PRIVACY);
   }
}
