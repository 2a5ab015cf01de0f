/*
 * Completes the hide sequence when the open button's animation ends. It clears that animator's
 * listener, takes the overlay out of layout with GONE and resets the layout's shoppingAnimating
 * flag.
 */
package com.path.views.widget.fast.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class MediaHideEndListener extends AnimatorListenerAdapter {
    final MediaHideAnimListener parent;

    MediaHideEndListener(MediaHideAnimListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        parent.layout.shoppingButtonOpen.animate().setListener(null);
        parent.layout.shoppingOverlay.setVisibility(View.GONE);
        parent.layout.shoppingAnimating = false;
    }
}
