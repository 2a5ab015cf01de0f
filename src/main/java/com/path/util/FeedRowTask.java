/*
 * Runnable bound to a feed row position. The fetch tasks in this package fill in its model before
 * posting it.
 */
package com.path.util;

import com.path.activities.feed.FeedMomentRow;

public abstract class FeedRowTask implements Runnable {
    public final int position;
    /**
     * Null until setModel is called.
     */
    protected FeedMomentRow model;

    public FeedRowTask(int position) {
        this.position = position;
    }

    void setModel(FeedMomentRow model) {
        this.model = model;
    }

    public FeedMomentRow getModel() {
        return this.model;
    }
}
