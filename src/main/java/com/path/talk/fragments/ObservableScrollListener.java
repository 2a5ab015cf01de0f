/*
 * Relays each observable-list scroll callback to the fragment's primary scroll callbacks and then
 * to its secondary ones. Its one behavior of its own is on stop: when a user-driven scroll stops
 * with a negative state, read receipts for the conversation are flushed before either callback is
 * told. Both callback fields are used without null checks, so both must be set before any scroll
 * event arrives.
 */
package com.path.talk.fragments;

import com.path.base.views.ObservableListView;
import com.path.base.views.ObservableListViewCallbacks;
import com.path.talk.controllers.message.MessageController;

class ObservableScrollListener implements ObservableListViewCallbacks {
    final ChatConversationFragment fragment;

    ObservableScrollListener(ChatConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollProgress(ObservableListView observableListView, int dx, int dy, boolean fromUser) {
        this.fragment.scrollCallbacks.onScrollProgress(observableListView, dx, dy, fromUser);
        this.fragment.secondaryScrollCallbacks.onScrollProgress(observableListView, dx, dy, fromUser);
    }

    @Override
    public void onScrollStateChanged(ObservableListView observableListView, int otherStateX, int otherStateY, boolean fromUser) {
        this.fragment.scrollCallbacks.onScrollStateChanged(observableListView, otherStateX, otherStateY, fromUser);
        this.fragment.secondaryScrollCallbacks.onScrollStateChanged(observableListView, otherStateX, otherStateY, fromUser);
    }

    @Override
    public void onScrollStarted(ObservableListView observableListView, int state, boolean fromUser) {
        this.fragment.scrollCallbacks.onScrollStarted(observableListView, state, fromUser);
        this.fragment.secondaryScrollCallbacks.onScrollStarted(observableListView, state, fromUser);
    }

    @Override
    public void onScrollStopped(ObservableListView observableListView, int state, boolean fromUser) {
        // The flush happens only when both conditions hold; programmatic stops and non-negative
        // states skip it.
        if (state < 0 && fromUser) {
            MessageController.getInstance().flushReadReceipts(this.fragment.conversationId);
        }
        this.fragment.scrollCallbacks.onScrollStopped(observableListView, state, fromUser);
        this.fragment.secondaryScrollCallbacks.onScrollStopped(observableListView, state, fromUser);
    }
}
