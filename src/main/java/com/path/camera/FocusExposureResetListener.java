/*
 * When the reset animation ends, clears the focus point if bit 1 of focusState is set and the
 * exposure point if bit 2 is, setting both coordinates to -1; a state of 3 clears both. It then
 * zeroes focusState, drops the animator reference and redraws.
 */
package com.path.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class FocusExposureResetListener extends AnimatorListenerAdapter {
    final FocusExposureView view;

    FocusExposureResetListener(FocusExposureView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if ((this.view.focusState & 1) != 0) {
            this.view.focusX = -1.0f;
            this.view.focusY = -1.0f;
        }
        if ((this.view.focusState & 2) != 0) {
            this.view.exposureX = -1.0f;
            this.view.exposureY = -1.0f;
        }
        this.view.focusState = 0;
        this.view.animator = null;
        this.view.invalidate();
    }
}
