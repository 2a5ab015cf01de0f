/*
 * Animator listener that runs when a swiped row finishes sliding back after an action was chosen.
 * It resets its ConversationSwipeListener through finishSwipe and passes the action to the swipe
 * callback.
 */
package com.path.talk.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.path.talk.views.messaging.ConversationsBackgroundContainer;

class CompleteAnimatorListener extends AnimatorListenerAdapter {
    final ConversationSwipeListener owner;

    CompleteAnimatorListener(ConversationSwipeListener swipeListener) {
        owner = swipeListener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // finishSwipe runs first, so the row highlight and list touch handling are restored before
        // the callback acts.
        ConversationsBackgroundContainer.Action action = owner.finishSwipe();
        if (owner.callback != null) {
            // The conversation is the one recorded at touch-down.
            owner.callback.onSwipeAction(owner.conversation, action);
        }
    }
}
