/*
 * Re-reads the conversation from the model in the call step and, when delivered while the screen
 * is active, copies its title text onto the fragment and redraws the title. A conversation missing
 * from the model leaves the current title as it is, and errors are only logged.
 */
package com.path.talk.fragments;

import com.path.base.task.UserFragmentTask;
import com.path.common.util.Logger;
import com.path.server.path.model2.Conversation;
import com.path.talk.cache.ConversationModel;

class ConversationTitleTask extends UserFragmentTask {
    final ChatConversationFragment fragment;

    ConversationTitleTask(ChatConversationFragment fragment) {
        super(fragment);
        this.fragment = fragment;
    }

    @Override
    public Object call() {
        return loadConversation();
    }

    @Override
    protected void onResult(Object res) {
        onConversationLoaded((Conversation)res);
    }

    @Override
    protected void onFailure(Throwable e) {
        Logger.error(e);
    }

    public Conversation loadConversation() {
        return ConversationModel.getInstance().get(fragment.conversationId);
    }

    protected void onConversationLoaded(Conversation conversation) {
        if (conversation != null) {
            fragment.title = conversation.getTitleText();
            fragment.updateTitle();
        }
    }

    @Override
    protected boolean canDeliver() {
        return fragment.isScreenActive();
    }
}
