/*
 * Carries the FeedType to refresh in a final field, read through its single getter.
 */
package com.path.events.feed;

import com.path.activities.feed.FeedType;

public class RefreshFeedEvent {
    private final FeedType feedType;

    public RefreshFeedEvent(FeedType feedType){
        this.feedType = feedType;
    }

    public FeedType getFeedType() {
        return feedType;
    }
}
