/*
 * Cleans up after the trash icon's grow or shrink animation. A cancel resets the icon scale to 1,
 * and the end, which also follows a cancel, drops the overlay's reference to the animator.
 */
package com.path.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ScaleAnimatorListener extends AnimatorListenerAdapter {
    final StickerOverlayView overlay;

    ScaleAnimatorListener(StickerOverlayView overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onAnimationCancel( Animator animator) {
        overlay.closeScale = 1.0f;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        overlay.scaleAnimator = null;
    }
}
