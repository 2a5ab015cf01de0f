/*
 * Forwards list scroll callbacks to the AmbientPresenceUtil singleton, and turns row swiping off
 * while the conversation list is moving.
 */
package com.path.talk.fragments;

import android.widget.AbsListView;

import com.path.talk.util.AmbientPresenceUtil;

class ConversationScrollListener implements AbsListView.OnScrollListener {

    final ConversationListFragment fragment;

    ConversationScrollListener(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Swipes are allowed only in the idle state, so a fling or touch scroll cannot start a row
        // swipe at the same time.
        fragment.touchListener.setSwipeEnabled(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        AmbientPresenceUtil.getInstance().onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        AmbientPresenceUtil.getInstance().onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }
}
