/*
 * Clears the overlay's flipAnimator when a flip ends, including by cancel, so onDraw afterwards
 * passes null instead of a finished animator.
 */
package com.path.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class LongPressAnimEndListener extends AnimatorListenerAdapter {
    final StickerGestureListener listener;

    LongPressAnimEndListener(StickerGestureListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        listener.overlay.flipAnimator = null;
    }
}
