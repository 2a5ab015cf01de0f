package com.path.model;

import com.path.base.util.db.DbHelper;
import com.path.dao.ConversationDao;
import com.path.server.path.model2.Conversation;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

/**
 * Builds the one-row node id lookup used by ThreadSafePreparedQuery.
 */
class ConversationModel$2 implements ThreadSafePreparedQuery.Builder<Query<Conversation>> {
    final ConversationModel conversationModel;

    ConversationModel$2(ConversationModel conversationModel) {
        this.conversationModel = conversationModel;
    }

    // The "nodeId" value is a placeholder; callers set parameter 0 before running the query.
    @Override
    public Query<Conversation> create() {
        QueryBuilder<Conversation> qb = DbHelper.getInstance().getDaoSession().getConversationDao().queryBuilder();
        // Limit 1 keeps unique() from failing if more than one row shares a node id.
        qb.where(ConversationDao.Properties.NodeId.eq("nodeId")).limit(1);
        return qb.build();
    }
}
