/*
 * Receives ConversationSwipeListener events: a reset after each release animation ends, and the
 * swiped conversation with its action when a swipe completes.
 */
package com.path.talk.views;

import com.path.server.path.model2.Conversation;
import com.path.talk.views.messaging.ConversationsBackgroundContainer;

public interface SwipeCallback {
    void onSwipeReset();
    void onSwipeAction(Conversation conversation, ConversationsBackgroundContainer.Action action);
}
