/*
 * Hides animatingView when the animation starts and invalidates the container when it ends.
 * INVISIBLE keeps the view's layout space, so the target position stays the same;
 * TransitionEndListener makes the view visible again.
 */
package com.path.base.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class TransitionVisibilityListener extends AnimatorListenerAdapter {
    final PhotoTransitionFragment zoomFragment;

    TransitionVisibilityListener(PhotoTransitionFragment zoomFragment) {
        this.zoomFragment = zoomFragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        zoomFragment.animatingView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        zoomFragment.contentContainer.invalidate();
    }
}
