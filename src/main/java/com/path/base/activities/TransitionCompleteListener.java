/*
 * Ends a photo transition after a delay. When the animator finishes, it waits the fragment's
 * endDelay, then clears the animating flag, resets the animation and reports that the transition
 * has finished.
 */
package com.path.base.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.path.base.util.ThreadUtil;

class TransitionCompleteListener extends AnimatorListenerAdapter {
    final PhotoTransitionFragment zoomFragment;

    TransitionCompleteListener(PhotoTransitionFragment zoomFragment) {
        this.zoomFragment = zoomFragment;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        ThreadUtil.postDelayed2(this::finishTransition, zoomFragment.endDelay);
    }

    private void finishTransition() {
        // Once the flag is cleared, TransitionOverlayLayout measures and draws its real children
        // again instead of the transition drawable.
        zoomFragment.animating = false;
        zoomFragment.onAnimationReset();
        zoomFragment.onTransitionFinished();
    }
}
