/*
 * Base for tasks that read the inbox conversations from the local store. call loads the current
 * user and then returns the inbox as a lazy list, and a failure is only logged. Subclasses supply
 * onSuccess and decide whether to keep the list or close it.
 */
package com.path.talk.fragments;

import android.support.v4.app.Fragment;

import com.path.common.util.Logger;
import com.path.model.UserModel;
import com.path.server.path.model2.Conversation;
import com.path.talk.cache.ConversationModel;

abstract class ConversationsQueryTask extends com.path.base.task.UserFragmentTask<de.greenrobot.dao.query.LazyList<Conversation>> {

    @Override
    public de.greenrobot.dao.query.LazyList<Conversation> call() {
        return queryConversations();
    }

    @Override
    protected void onFailure(Throwable error) {
        Logger.error(error, "Unable to query database to update friends list");
    }

    public ConversationsQueryTask(Fragment fragment) {
        super(fragment);
    }

    public de.greenrobot.dao.query.LazyList<Conversation> queryConversations() {
        UserModel.getInstance().loadMe();
        return ConversationModel.getInstance().getInboxConversations();
    }
}
