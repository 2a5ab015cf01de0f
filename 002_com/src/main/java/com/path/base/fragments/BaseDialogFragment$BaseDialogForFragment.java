package com.path.base.fragments;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;

/**
 * Dialog that gives its fragment the first chance at back presses and touches.
 */
class BaseDialogFragment$BaseDialogForFragment extends Dialog {

    final BaseDialogFragment fragment;

    public BaseDialogFragment$BaseDialogForFragment(BaseDialogFragment fragment, Context context, int themeResId) {
        super(context, themeResId);
        this.fragment = fragment;
    }

    @Override
    public void onBackPressed() {
        // The dialog closes on back only if the fragment did not handle it.
        if (!fragment.isBackPressHandled()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Falls through to the default touch handling when the fragment returns false.
        return fragment.onTouchEvent(event) || super.onTouchEvent(event);
    }

}
