/*
 * A data observer that asks the list to recompute its headers for the currently visible range
 * whenever the adapter data changes or is invalidated. Both callbacks do the same thing.
 */
package com.path.base.views;

import android.database.DataSetObserver;

class PinnableHeaderDataObserver extends DataSetObserver {
    final PinnableHeaderListView listView;

    PinnableHeaderDataObserver(PinnableHeaderListView listView) {
        this.listView = listView;
    }

    @Override
    public void onChanged() {
        listView.updateHeaders(listView.getFirstVisiblePosition(), listView.getLastVisiblePosition());
    }

    @Override
    public void onInvalidated() {
        listView.updateHeaders(listView.getFirstVisiblePosition(), listView.getLastVisiblePosition());
    }
}
