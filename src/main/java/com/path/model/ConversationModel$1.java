package com.path.model;

import com.path.server.path.model2.Conversation;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.DeleteQuery;

class ConversationModel$1 extends DaoDataStore<Long, Conversation> {
    final ConversationModel conversationModel;

    ConversationModel$1(ConversationModel conversationModel, AbstractDao dao) {
        super(dao);
        this.conversationModel = conversationModel;
    }

    @Override
    protected DeleteQuery<Conversation> createGcQuery(int numberToRemove) {
        // Returns null as the delete query when asked to remove records.
        return null;
    }
}
