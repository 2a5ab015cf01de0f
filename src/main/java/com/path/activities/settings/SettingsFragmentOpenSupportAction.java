package com.path.activities.settings;

import android.content.Intent;
import android.net.Uri;

/**
 * Support opens in an external browser through an ACTION_VIEW intent, not in the web view.
 */
class SettingsFragmentOpenSupportAction implements Runnable {
   final SettingsFragmentAboutClickListener listener;

   SettingsFragmentOpenSupportAction(SettingsFragmentAboutClickListener listener) {
      this.listener = listener;
   }

   @Override
   public void run() {
      this.listener.fragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(SettingsFragment.AboutPage.SUPPORT.url)));
   }
}
