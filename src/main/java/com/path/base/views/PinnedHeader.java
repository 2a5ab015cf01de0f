package com.path.base.views;

import android.view.View;

/**
 * Per-header pin state; it starts in PINNED_HEADER_INIT and the remaining fields are filled in by
 * the list view.
 */
class PinnedHeader {
    final PinnableHeaderListView listView;
    PinnableHeaderListView.HeaderState state;
    int headerPosition;
    View headerView;
    int visiblePosition;
    int pinnedOffset;
    /** Where the list view lays the header out: its top and its measured size. */
    int top;
    int width;
    int height;

    PinnedHeader(PinnableHeaderListView listView, View header) {
        this.listView = listView;
        state = PinnableHeaderListView.HeaderState.PINNED_HEADER_INIT;
        headerView = header;
    }
}
