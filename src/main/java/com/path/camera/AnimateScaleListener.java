package com.path.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Returns the record button to its resting size when a grow or shrink is cut short.
 */
class AnimateScaleListener extends AnimatorListenerAdapter {
    final RecordAndStopButton button;

    AnimateScaleListener(RecordAndStopButton button) {
        this.button = button;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        button.scale = 1.0f;
        button.invalidate();
    }
}
