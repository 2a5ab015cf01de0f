/*
 * Reports how a history fetch went for one conversation id, using a success flag and a hasMore
 * flag that are set once in the constructor and have no setters.
 */
package com.path.events.messaging;

public class FetchedConversationHistoryEvent {
    private boolean successful;
    private long conversationId;
    private boolean hasMore;

    /**
     * Argument order is success, id, hasMore, so the two booleans are easy to swap at a call site
     * without any compile error.
     */
    public FetchedConversationHistoryEvent(boolean successful, long conversationId, boolean hasMore) {
        this.successful = successful;
        this.conversationId = conversationId;
        this.hasMore = hasMore;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public long getConversationId() {
        return conversationId;
    }

    public boolean hasMore() {
        return hasMore;
    }
}
