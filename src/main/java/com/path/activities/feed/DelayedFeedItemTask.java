/*
 * Deferred row update: when run, asks the adapter to redraw the view at the stored position with
 * the row's model.
 */
package com.path.activities.feed;

import android.view.View;

import com.path.util.FeedRowTask;

class DelayedFeedItemTask extends FeedRowTask {
    final MomentFeedAdapter adapter;
    final View view;

    DelayedFeedItemTask(MomentFeedAdapter adapter, int position, View view) {
        super(position);
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void run() {
        adapter.refreshRow(position, view, getModel());
    }
}
