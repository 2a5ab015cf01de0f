/*
 * When the view scrolls, it restores the list position from the values ConversationScrollListener2
 * recorded.
 */
package com.path.talk.fragments;

import com.path.base.views.ObservableListView;
import com.path.base.views.ViewScrollListener;

class ScrollRestoreListener implements ViewScrollListener {
    final ChatConversationFragment fragment;

    ScrollRestoreListener(ChatConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onViewScrolled(int newScrollX, int newScrollY, int oldScrollX, int oldScrollY) {
        ObservableListView listView = this.fragment.listView;
        if (listView == null) return;
        // A negative position means nothing has been recorded, so the list goes to the bottom
        // instead.
        if (this.fragment.lastVisiblePosition < 0) {
            this.fragment.scrollToBottomAction.run();
        } else {
            // The top offset is the new vertical scroll minus the visible height of the last
            // child; newScrollY 300 with lastChildHeight 50 places the row 250 pixels from the
            // top.
            listView.setSelectionFromTop(this.fragment.lastVisiblePosition, newScrollY - this.fragment.lastChildHeight, false);
        }
    }
}
