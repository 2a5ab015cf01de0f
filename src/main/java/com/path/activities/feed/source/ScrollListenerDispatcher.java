package com.path.activities.feed.source;

import android.widget.AbsListView;

/**
 * Lets several scroll listeners share the one OnScrollListener slot of an AbsListView.
 */
class ScrollListenerDispatcher implements AbsListView.OnScrollListener {
    final FeedStateManager manager;

    ScrollListenerDispatcher(FeedStateManager manager) {
        this.manager = manager;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The loop walks the snapshot taken when dispatch began, so a removal during dispatch
        // does not skip a listener.
        for (AbsListView.OnScrollListener listener : manager.scrollListeners) {
            listener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        for (AbsListView.OnScrollListener listener : manager.scrollListeners) {
            listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
