/*
 * Completes the reveal when the close button's animation ends: it removes that animator's listener
 * and resets the shoppingAnimating flag, as the hide sequence does.
 */
package com.path.views.widget.fast.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class MediaRevealEndListener extends AnimatorListenerAdapter {
    final MediaRevealAnimListener parent;

    MediaRevealEndListener(MediaRevealAnimListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        parent.layout.shoppingButtonClose.animate().setListener(null);
        parent.layout.shoppingAnimating = false;
    }
}
