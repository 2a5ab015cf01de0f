/*
 * Restores the real content when a transition animation ends, provided the fragment still has a
 * view. It clears the animating flag and makes animatingView visible again after
 * TransitionVisibilityListener hid it. It then invalidates the container so that children are
 * drawn instead of the transition drawable, drops the hardware layer and resets the animation.
 */
package com.path.base.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class TransitionEndListener extends AnimatorListenerAdapter {
    final PhotoTransitionFragment zoomFragment;

    TransitionEndListener(PhotoTransitionFragment zoomFragment) {
        this.zoomFragment = zoomFragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (zoomFragment.getView() == null) {
            return;
        }
        zoomFragment.animating = false;
        zoomFragment.animatingView.setVisibility(View.VISIBLE);
        zoomFragment.contentContainer.invalidate();
        zoomFragment.getView().setLayerType(View.LAYER_TYPE_NONE, null);
        zoomFragment.onAnimationReset();
    }
}
