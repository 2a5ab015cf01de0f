/*
 * Host callbacks for refresh requests, mode switches and header clicks.
 */
package com.path.activities.feed;

public interface FeedActionListener {
    void onRefreshRequested();
    void onFeedModeChanged();
    void onHeaderClicked();
}
