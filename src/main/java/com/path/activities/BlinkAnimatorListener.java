package com.path.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

/**
 * Plays the coachmark's blink again each time it ends, for as long as the activity is alive.
 */
class BlinkAnimatorListener extends AnimatorListenerAdapter {
    final CoachmarkPreDrawListener preDrawListener;
    final AnimatorSet blink;

    BlinkAnimatorListener(CoachmarkPreDrawListener preDrawListener, AnimatorSet blink) {
        this.preDrawListener = preDrawListener;
        this.blink = blink;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (preDrawListener.activity.getAliveActivity() != null) {
            blink.start();
        }
    }
}
