package com.path.activities.settings;

import android.view.View;

/**
 * Sets isSaving before logging out, so that onStop skips saving.
 */
class SettingsFragment$31 implements View.OnClickListener {
   final SettingsFragment fragment;

   SettingsFragment$31(SettingsFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(View view) {
      this.fragment.isSaving = true;
      this.fragment.getFragmentActivity().getHelper().logout();
   }
}
