/*
 * Dialog that lets its owning BaseFragment handle back presses and touches first, using standard
 * Dialog behaviour only when the fragment declines.
 */
package com.path.base.fragments;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;

class FragmentDialog extends Dialog {
    final BaseFragment fragment;

    public FragmentDialog(BaseFragment fragment, Context context, int theme) {
        super(context, theme);
        this.fragment = fragment;
    }

    @Override
    public void onBackPressed() {
        boolean handledByChild = fragment.onBackPressed();
        if(!handledByChild) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Short-circuits, so a touch the fragment handles skips the Dialog's own handling.
        return fragment.dispatchTouchEvent(event) || super.onTouchEvent(event);
    }
}
