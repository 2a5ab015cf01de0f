package com.path.talk.events.messaging;

/**
 * Sticky: tells whether the conversation list is being fetched from the server.
 */
public class FetchAllConversationsEvent {
    private final boolean fetching;

    public FetchAllConversationsEvent(boolean fetching) {
        this.fetching = fetching;
    }

    public boolean isFetching() {
        return fetching;
    }
}
