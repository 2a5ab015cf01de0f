/*
 * A scroll listener that refreshes the pinned headers when the list is a PinnableHeaderListView
 * and then forwards every event to an optional delegate.
 */
package com.path.base.views;

import android.widget.AbsListView;

class PinnableScrollListener implements AbsListView.OnScrollListener {

    /**
     * Optional. When it is null, only the header refresh happens.
     */
    AbsListView.OnScrollListener delegate;

    public PinnableScrollListener() {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (delegate != null) {
            delegate.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view instanceof PinnableHeaderListView) {
            PinnableHeaderListView plv = (PinnableHeaderListView) view;
            // The end passed here is first+count, one past the last visible item, whereas the data
            // observer passes getLastVisiblePosition.
            plv.updateHeaders(firstVisibleItem, firstVisibleItem + visibleItemCount);
        }
        if (delegate != null) {
            delegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

}
