/*
 * Wraps one message, and the conversation id is read from that message instead of being stored.
 */
package com.path.events.messaging;

import com.path.server.path.model2.Message;

public class UpdatedMessageEvent {
    Message message;
    public UpdatedMessageEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }

    /**
     * Throws NullPointerException if the event was built with a null message.
     */
    public long getConversationId() {
        return message.convId;
    }
}
