package com.path.activities.settings;

import android.view.View;

/**
 * Retry action for the loading view. It starts a fresh settings fetch.
 */
class SettingsFragmentRetryClickListener implements View.OnClickListener {
   final SettingsFragment fragment;

   SettingsFragmentRetryClickListener(SettingsFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(View view) {
      this.fragment.refreshSettings();
   }
}
