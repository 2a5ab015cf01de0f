/*
 * Cleans up after the animation that shrinks the selected sticker toward the trash icon or grows
 * it back. A cancel always restores full size and removes the pivot override. A normal end does so
 * only when the sticker was leaving the trash, so a sticker that snapped onto the trash keeps its
 * shrunken size and pivot. Either way, the end clears the overlay's animator reference.
 */
package com.path.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class SnapAnimatorListener extends AnimatorListenerAdapter {
    final StickerOverlayView overlay;
    final boolean wasOverTrash;

    SnapAnimatorListener(StickerOverlayView overlay, boolean wasOverTrash) {
        this.overlay = overlay;
        this.wasOverTrash = wasOverTrash;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        overlay.selectedScale = 1.0f;
        // Float.MAX_VALUE pivots mean no override, the same values drawContent passes for
        // unselected items.
        overlay.selectedPivotX = overlay.selectedPivotY = Float.MAX_VALUE;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (!wasOverTrash) {
            overlay.selectedScale = 1.0f;
            overlay.selectedPivotX = overlay.selectedPivotY = Float.MAX_VALUE;
        }
        overlay.snapAnimator = null;
    }
}
