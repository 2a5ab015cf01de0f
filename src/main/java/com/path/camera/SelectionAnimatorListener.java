package com.path.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Shows the picked colour at full size when its bounce is cut short.
 */
class SelectionAnimatorListener extends AnimatorListenerAdapter {
    final TextColorPicker picker;

    SelectionAnimatorListener(TextColorPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        picker.selectedScale = 1f;
        picker.invalidate();
    }
}
