/*
 * Receives ChatAdapter's binding events: messages to mark as viewed, and reaching the first or
 * last row.
 */
package com.path.talk.views.messaging;

import com.path.server.path.model2.Message;

public interface ConversationListener {
    public void onMessageViewed(Message msg);
    public void onReachedTop();
    public void onReachedBottom();
}
