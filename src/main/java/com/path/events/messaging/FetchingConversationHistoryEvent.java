/*
 * Carries only a conversation id, kept in a final field so it cannot change after construction.
 */
package com.path.events.messaging;

public class FetchingConversationHistoryEvent {

    private final long conversationId;

    public FetchingConversationHistoryEvent(long conversationId) {
        this.conversationId = conversationId;
    }

    public long getConversationId() {
        return conversationId;
    }
}
