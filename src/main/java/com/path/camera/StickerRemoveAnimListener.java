/*
 * Finishes a single-sticker removal fade, whether it ended or was canceled: the removed item is
 * cleared through releaseItems, both shared animation fields reset, and the overlay redraws.
 */
package com.path.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class StickerRemoveAnimListener extends AnimatorListenerAdapter {
    final StickerOverlayView2 overlay;

    StickerRemoveAnimListener(StickerOverlayView2 overlay) {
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
