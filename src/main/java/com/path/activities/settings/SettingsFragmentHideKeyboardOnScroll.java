package com.path.activities.settings;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moving a finger on the scroll view (action 2, ACTION_MOVE) drops focus and hides the keyboard.
 * The event is still passed on for scrolling.
 */
class SettingsFragmentHideKeyboardOnScroll implements View.OnTouchListener {
   final SettingsFragment fragment;

   SettingsFragmentHideKeyboardOnScroll(SettingsFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public boolean onTouch(View view, MotionEvent event) {
      if(event.getAction() == 2) {
         this.fragment.focusAndHideKeyboard();
      }

      return view.onTouchEvent(event);
   }
}
