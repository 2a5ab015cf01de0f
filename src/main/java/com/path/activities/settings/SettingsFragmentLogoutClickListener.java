package com.path.activities.settings;

import android.view.View;

/**
 * Sets isSaving before logging out, so that onStop skips saving.
 */
class SettingsFragmentLogoutClickListener implements View.OnClickListener {
   final SettingsFragment fragment;

   SettingsFragmentLogoutClickListener(SettingsFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(View view) {
      this.fragment.isSaving = true;
      this.fragment.getFragmentActivity().getHelper().logout();
   }
}
