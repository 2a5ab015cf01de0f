/*
 * Callback handed the current FeedState whenever the manager reports a state change.
 */
package com.path.activities.feed.source;

public interface FeedStateListener {
    void onFeedStateChanged(FeedState state);
}
