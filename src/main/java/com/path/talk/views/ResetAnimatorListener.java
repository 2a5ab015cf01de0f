/*
 * Animator listener that, once a swiped row has slid back without completing an action, calls
 * finishSwipe and discards the action it returns.
 */
package com.path.talk.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ResetAnimatorListener extends AnimatorListenerAdapter {
    final ConversationSwipeListener owner;

    ResetAnimatorListener(ConversationSwipeListener swipeListener) {
        owner = swipeListener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.finishSwipe();
    }
}
