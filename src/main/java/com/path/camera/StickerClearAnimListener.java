/*
 * Finishes the clear-all fade, whether it ended or was canceled: releaseItems clears every faded
 * item, the shared animation fields reset, and the overlay redraws without them.
 */
package com.path.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class StickerClearAnimListener extends AnimatorListenerAdapter {
    final StickerOverlayView2 overlay;

    StickerClearAnimListener(StickerOverlayView2 overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        overlay.releaseItems(overlay.animatingItems);
        overlay.animatingItems = null;
        overlay.removeAnimator = null;
        overlay.invalidate();

    }
}
