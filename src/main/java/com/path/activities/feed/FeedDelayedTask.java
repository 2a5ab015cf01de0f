/*
 * A row task that, when run, asks the feed adapter to refresh the state of the row model it was
 * created with.
 */
package com.path.activities.feed;

import com.path.util.FeedRowTask;

class FeedDelayedTask extends FeedRowTask {

    final MomentFeedAdapter feed;

    FeedDelayedTask(MomentFeedAdapter feed, int model) {
        super(model);

        this.feed = feed;
    }

    @Override
    public void run() {
        this.feed.refreshRowState(this.getModel());
    }
}
