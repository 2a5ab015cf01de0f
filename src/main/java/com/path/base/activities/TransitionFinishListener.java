/*
 * Resets the animation and reports the finished transition as soon as the animator ends. It has no
 * delay and no view check, and it leaves the animating flag alone.
 */
package com.path.base.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class TransitionFinishListener extends AnimatorListenerAdapter {
    final PhotoTransitionFragment zoomFragment;

    TransitionFinishListener(PhotoTransitionFragment zoomFragment) {
        this.zoomFragment = zoomFragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        zoomFragment.onAnimationReset();
        zoomFragment.onTransitionFinished();
    }
}
