/*
 * When the animation ends, drops the animator, zeroes focusState and redraws, leaving the focus
 * and exposure coordinates as they were.
 */
package com.path.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class FocusResetAnimatorListener extends AnimatorListenerAdapter {
    final FocusExposureView view;

    FocusResetAnimatorListener(FocusExposureView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.view.animator = null;
        this.view.focusState = 0;
        this.view.invalidate();
    }
}
