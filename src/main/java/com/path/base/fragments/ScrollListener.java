/*
 * Scroll callback for the fragment's list: state changes are forwarded to the fragment's adapter
 * with the list view, and scroll events query the adapter's section size for the first visible
 * item once the list has children.
 */
package com.path.base.fragments;

import android.widget.AbsListView;

class ScrollListener implements AbsListView.OnScrollListener {
    final BaseUsersListFragment fragment;
    ScrollListener(BaseUsersListFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        fragment.adapter.onScroll(fragment.listView, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Scroll events can arrive before any row is laid out, so an empty list is skipped.
        if (view.getChildCount() <= 0) {
            return;
        }
        fragment.adapter.getSectionSize(firstVisibleItem);
    }
}
