/*
 * Feed action listener for the feed fragment. A feed mode change runs the adapter's
 * pull-to-refresh and logs a PullToRefresh event, a header click opens the cover dialog, and
 * refresh requests do nothing.
 */
package com.path.activities.feed;

import com.path.base.util.AnalyticsReporter;
import com.path.base.util.AnalyticsReporter.Event;

class PullToRefreshListener implements FeedActionListener {
    final PersistentFeedFragment feedFragment;

    PullToRefreshListener(PersistentFeedFragment persistentFeedFragment) {
        this.feedFragment = persistentFeedFragment;
    }

    @Override
    public void onRefreshRequested() {
    }

    @Override
    public void onFeedModeChanged() {
        this.feedFragment.feedAdapter.pullToRefresh();
        AnalyticsReporter.getInstance().track(Event.PullToRefresh);
    }

    @Override
    public void onHeaderClicked() {
        this.feedFragment.showCoverDialog();
    }
}
