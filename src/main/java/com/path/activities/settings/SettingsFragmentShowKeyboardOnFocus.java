package com.path.activities.settings;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows the soft keyboard when an edit field gains focus.
 */
class SettingsFragmentShowKeyboardOnFocus implements View.OnFocusChangeListener {
   final SettingsFragment fragment;

   SettingsFragmentShowKeyboardOnFocus(SettingsFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onFocusChange(View view, boolean hasFocus) {
      if(view.hasFocus()) {
         ((InputMethodManager)this.fragment.getActivity().getSystemService("input_method")).showSoftInput(view, 1);
      }

   }
}
