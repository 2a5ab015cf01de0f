package com.path.activities.settings;

import android.content.Intent;
import android.net.Uri;

/**
 * Support opens in an external browser through an ACTION_VIEW intent, not in the web view.
 */
class SettingsFragment$32$3 implements Runnable {
   final SettingsFragment$32 listener;

   SettingsFragment$32$3(SettingsFragment$32 listener) {
      this.listener = listener;
   }

   @Override
   public void run() {
      this.listener.fragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(SettingsFragment.AboutPage.SUPPORT.url)));
   }
}
