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
        // Indexed access re-reads the size each step, so a removal during dispatch can skip a
        // listener.
        for (int i = 0; i < manager.scrollListeners.size(); i++) {
            manager.scrollListeners.get(i).onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        for (int i = 0; i < manager.scrollListeners.size(); i++) {
            manager.scrollListeners.get(i).onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
