package com.path.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Brings the record button back to full opacity when its pulsing stops.
 */
class PulseListener extends AnimatorListenerAdapter {
    final RecordAndStopButton button;

    PulseListener(RecordAndStopButton button) {
        this.button = button;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        button.alpha = 1.0f;
        button.invalidate();
    }
}
