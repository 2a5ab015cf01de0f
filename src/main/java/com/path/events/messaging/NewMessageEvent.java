/*
 * Pairs a conversation with a message; note the constructor takes the conversation first.
 */
package com.path.events.messaging;

import com.path.server.path.model2.Conversation;
import com.path.server.path.model2.Message;

public class NewMessageEvent {
    Message message;
    Conversation conversation;
    public NewMessageEvent(Conversation c, Message m) {
        this.message = m;
        this.conversation = c;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public Message getMessage() {
        return message;
    }

    /**
     * Reads the id from the message's convId field and not from the conversation, so it throws
     * NullPointerException if the message is null, even when a conversation was given.
     */
    public long getConversationId() {
        return message.convId;
    }
}
