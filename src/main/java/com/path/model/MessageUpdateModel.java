/*
 * Stores message updates locally through greenDAO on top of BaseModel, keyed by their numeric id.
 * Updates for one message are read through a pooled prepared query whose parameter 0 is set per
 * call. Updates with NEW status are read through a query built on first use and then copied per
 * thread. Updates can be removed per conversation, and a single update is never fetched from the
 * server.
 */
package com.path.model;

import com.google.inject.Singleton;
import com.path.base.BaseWebServiceClient;
import com.path.dao.MessageUpdateDao;
import com.path.server.path.model2.Conversation;
import com.path.server.path.model2.MessageUpdate;
import com.path.server.path.model2.RecordStatus;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.LazyList;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

@Singleton
public class MessageUpdateModel extends BaseModel<Long, MessageUpdate> {

    ThreadSafePreparedQuery<Query<MessageUpdate>> messageUpdateQuery;

    private ThreadSafePreparedQuery.Builder<Query<MessageUpdate>> queryBuilderFactory = new ThreadSafePreparedQuery.Builder<Query<MessageUpdate>>() {
        @Override
        public Query<MessageUpdate> create() {
            QueryBuilder<MessageUpdate> qb = dbHelper.getDaoSession().getMessageUpdateDao().queryBuilder();
            // The value of this condition is parameter 0, which getUpdatesForMessage replaces with
            // the requested message id before each run.
            qb.where(MessageUpdateDao.Properties.MessageId.eq("messageId"));
            return qb.build();
        }
    };

    public MessageUpdateModel() {
        messageUpdateQuery = new ThreadSafePreparedQuery<Query<MessageUpdate>>(queryBuilderFactory);
    }

    @Override
    protected DataStore<Long, MessageUpdate> createDataStore() {
        return new DaoDataStore<Long, MessageUpdate>(dbHelper.getDaoSession().getMessageUpdateDao()) {
            @Override
            protected DeleteQuery<MessageUpdate> createGcQuery(int limit) {
                // The data store is given no garbage-collection delete query for updates.
                return null;
            }
        };
    }

    @Override
    protected MessageUpdate fetchRemote(Long location, BaseWebServiceClient webServiceClient) {
        throw new UnsupportedOperationException("cannot fetch single message update");
    }

    @Override
    protected Long getKey(MessageUpdate update) {
        // The numeric id field is the store key.
        return update.id;
    }

    public List<MessageUpdate> getUpdatesForMessage(String messageId) {
        Query<MessageUpdate> query = messageUpdateQuery.get();
        try {
            query.setParameter(0, messageId);
            // list loads all matches eagerly before the pooled query is released in finally.
            return query.list();
        } finally {
            messageUpdateQuery.release(query);
        }
    }

    Query<MessageUpdate> newUpdatesQuery;

    public LazyList<MessageUpdate> getNewUpdates() {
        // Built on first call and reused afterward. forCurrentThread hands each thread its own
        // copy of the shared query.
        if (newUpdatesQuery == null) {
            newUpdatesQuery = newUpdatesQueryBuilder().build();
        }
        return newUpdatesQuery.forCurrentThread().listLazy();
    }

    private QueryBuilder<MessageUpdate> newUpdatesQueryBuilder() {
        return dbHelper.getDaoSession().getMessageUpdateDao().queryBuilder()
                .where(MessageUpdateDao.Properties.RecordStatus.eq(RecordStatus.NEW.ordinal()));
    }

    public void deleteForConversation(Conversation conversation) {
        // Deletes every update for the conversation regardless of record status. Cached entities
        // are not detached from the session.
        dbHelper.getDaoSession().getMessageUpdateDao().queryBuilder()
                .where(MessageUpdateDao.Properties.ConvId.eq(conversation.getId())).buildDelete().executeDeleteWithoutDetachingEntities();
    }
}
