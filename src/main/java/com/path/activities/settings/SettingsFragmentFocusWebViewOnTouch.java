package com.path.activities.settings;

import android.view.MotionEvent;
import android.view.View;

/**
 * Gives the web view focus on touch and returns false, so the view still handles the touch.
 */
class SettingsFragmentFocusWebViewOnTouch implements View.OnTouchListener {
   final SettingsFragment fragment;

   SettingsFragmentFocusWebViewOnTouch(SettingsFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public boolean onTouch(View view, MotionEvent event) {
      if(!view.hasFocus()) {
         view.requestFocus();
      }

      return false;
   }
}
