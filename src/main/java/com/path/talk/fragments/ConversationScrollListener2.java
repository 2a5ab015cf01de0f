/*
 * Forwards list scroll events to the adapter and the clock. It also records the last visible
 * position and how much of the last child is on screen, which ScrollRestoreListener reads to
 * restore the scroll.
 */
package com.path.talk.fragments;

import android.view.View;
import android.widget.AbsListView;

import com.path.base.views.ObservableListView;

class ConversationScrollListener2 implements AbsListView.OnScrollListener {
    final ChatConversationFragment fragment;

    ConversationScrollListener2(ChatConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        fragment.adapter.onScrollStateChanged(view, scrollState);
        fragment.clock.setScrollState(scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        fragment.adapter.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        fragment.clock.updateFromScroll((ObservableListView) view);
        // For example, a first visible row of 5 with 4 visible rows gives 8.
        fragment.lastVisiblePosition = firstVisibleItem + visibleItemCount - 1;
        // With no children, the previous lastChildHeight is kept.
        if (view.getChildCount() > 0){
            // For example, a child 100 tall with bottom 1050 in a list 1000 tall gives 100 - 50 =
            // 50. A fully shown child keeps its full height, because the max clamps the overflow
            // to zero.
            View last = view.getChildAt(view.getChildCount() - 1);
            // visible part of the last child
            fragment.lastChildHeight = last.getHeight() - Math.max(0, last.getBottom() - view.getHeight());
        }
    }
}
