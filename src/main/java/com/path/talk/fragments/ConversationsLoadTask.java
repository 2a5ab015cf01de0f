/*
 * Runs the inbox query and pushes the result into the conversation list adapter, then picks which
 * empty view the list shows. While a row is being swiped the adapter refresh is deferred by
 * setting hasLoaded, which ConversationActionListener.onSwipeReset consumes. The sticky
 * FetchAllConversationsEvent decides between the loading view and the empty view.
 */
package com.path.talk.fragments;

import android.support.v4.app.Fragment;
import android.view.View;

import com.path.server.path.model2.Conversation;
import com.path.talk.events.messaging.FetchAllConversationsEvent;

class ConversationsLoadTask extends ConversationsQueryTask {

    final ConversationListFragment fragment;

    ConversationsLoadTask(ConversationListFragment fragment, Fragment taskFragment) {
        super(taskFragment);
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(final de.greenrobot.dao.query.LazyList<Conversation> conversations) {
        // Results that arrive after the screen is no longer active are dropped without touching
        // any view.
        if (!fragment.isScreenActive()) {
            return;
        }

        fragment.adapter.setConversations(conversations);
        if (!fragment.touchListener.isSwiping()) {
            fragment.adapter.notifyDataSetChanged();
        } else {
            fragment.hasLoaded = true;
        }

        FetchAllConversationsEvent event = fragment.eventBus.getStickyEvent(FetchAllConversationsEvent.class);
        // While a fetch is still running, the current empty view is left as it is. Only when no
        // event exists at all does this task show the loading indicator itself. Once fetching is
        // done, the real empty view replaces the loading view.
        if (event == null || event.isFetching()) {
            if (event == null) {
                // no event? we'll show it ourselves
                fragment.listView.setEmptyView(fragment.loading);
                fragment.empty.setVisibility(View.GONE);
            }
        } else {
            fragment.listView.setEmptyView(fragment.empty);
            fragment.loading.setVisibility(View.GONE);
        }
    }
}
