/*
 * Runs the shared inbox query only to check whether it is empty. When it is, a fetch of changed
 * conversations is scheduled, and the lazy list is closed afterwards because nothing else keeps
 * it.
 */
package com.path.talk.fragments;

import android.support.v4.app.Fragment;

import com.path.server.path.model2.Conversation;
import com.path.talk.controllers.message.MessageController;

class ConversationsEmptyCheckTask extends ConversationsQueryTask {

    final ConversationListFragment fragment;

    ConversationsEmptyCheckTask(ConversationListFragment fragment, Fragment taskFragment) {
        super(taskFragment);
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(final de.greenrobot.dao.query.LazyList<Conversation> conversations) {
        // refresh if empty
        if (conversations == null || conversations.size() == 0) {
            MessageController.getInstance().scheduleFetchChangedConversations();
        }
        // The LazyList is never handed to an adapter here, so it is closed to release its
        // underlying cursor.
        if (conversations != null) {
            conversations.close();
        }
    }
}
