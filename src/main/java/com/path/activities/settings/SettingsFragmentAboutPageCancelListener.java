package com.path.activities.settings;

import android.content.DialogInterface;

/**
 * Cancelling the loading dialog forgets the page so it reloads next time, and hides the web view
 * if it is visible.
 */
class SettingsFragmentAboutPageCancelListener implements DialogInterface.OnCancelListener {
   final SettingsFragment fragment;

   SettingsFragmentAboutPageCancelListener(SettingsFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onCancel(DialogInterface dialog) {
      this.fragment.currentAboutPage = null;
      if(this.fragment.aboutWebView.getVisibility() == 0) {
         this.fragment.showAboutPage((SettingsFragment.AboutPage)null);
      }

   }
}
