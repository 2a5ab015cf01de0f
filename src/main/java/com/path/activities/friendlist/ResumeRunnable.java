package com.path.activities.friendlist;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Run a moment after the friend search is resumed, once its search box has taken the focus: opens
 * the keyboard on it.
 */
class ResumeRunnable implements Runnable {
    final Fragment fragment;

    ResumeRunnable(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The screen may have been paused or left during the delay.
        Activity activity = fragment.getActivity();
        if (!fragment.isResumed() || activity == null) {
            return;
        }
        View focused = activity.getCurrentFocus();
        if (focused != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(focused, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
