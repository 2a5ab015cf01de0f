/*
 * Names by id the feed that is no longer valid; the id is final.
 */
package com.path.events.feed;

public class FeedInvalidatedEvent {
    private final String feedId;

    public FeedInvalidatedEvent(String feedId) {
        this.feedId = feedId;
    }

    public String getFeedId() {
        return feedId;
    }
}
