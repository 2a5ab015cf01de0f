/*
 * Finishes an add animation, whether it ran out or was canceled: the animating item joins the
 * manager, both shared animation fields reset, and the overlay redraws.
 */
package com.path.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class StickerAddAnimListener extends AnimatorListenerAdapter {
    final StickerLoadListener owner;

    StickerAddAnimListener(StickerLoadListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.overlay.manager.addAll(owner.overlay.animatingItems);
        owner.overlay.animatingItems = null;
        owner.overlay.removeAnimator = null;
        owner.overlay.invalidate();

    }
}
