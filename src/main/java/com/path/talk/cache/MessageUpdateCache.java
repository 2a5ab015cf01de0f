/*
 * Gives shared access to MessageUpdate rows through a singleton whose cache is backed by the
 * MessageUpdate DAO and keyed by numeric id. Updates can be looked up by message id with a
 * reusable parameterized query, counted or listed lazily while in NEW status, or bulk-deleted per
 * conversation. Single updates are never fetched by id.
 */
package com.path.talk.cache;

import com.path.base.util.database.DatabaseHelper;
import com.path.dao.MessageUpdateDao;
import com.path.model.BaseModel;
import com.path.model.Cache;
import com.path.model.DaoCache;
import com.path.model.QueryFactory;
import com.path.model.ReusableQuery;
import com.path.server.path.model2.Conversation;
import com.path.server.path.model2.MessageUpdate;
import com.path.server.path.model2.RecordStatus;

import de.greenrobot.dao.query.CountQuery;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.LazyList;

import java.util.List;

public class MessageUpdateCache extends BaseModel<Long, MessageUpdate> {
    private static final MessageUpdateCache instance = new MessageUpdateCache();
    private QueryFactory<Query<MessageUpdate>> messageIdQuerySupplier = MessageUpdateCache::buildMessageIdQuery;
    ReusableQuery<Query<MessageUpdate>> messageIdQueryCache = new ReusableQuery<>(messageIdQuerySupplier);
    /**
     * Built on the first getNewUpdatesQuery call and then kept; forCurrentThread gives each
     * calling thread its own copy of the greenDAO query.
     */
    Query<MessageUpdate> cachedNewUpdatesQuery;
    private QueryFactory<CountQuery<MessageUpdate>> newUpdatesCountSupplier = this::buildNewUpdatesCount;
    ReusableQuery<CountQuery<MessageUpdate>> newUpdatesCountCache = new ReusableQuery<>(newUpdatesCountSupplier);

    public static MessageUpdateCache getInstance() {
        return instance;
    }

    private MessageUpdateCache() {}

    @Override
    protected MessageUpdate fetch(Long id) {
        throw new UnsupportedOperationException("cannot fetch single message update");
    }

    @Override
    protected Long getKey(MessageUpdate messageUpdate) {
        return messageUpdate.id;
    }

    @Override
    protected Cache<Long, MessageUpdate> createCache() {
        return new DaoCache<>(DatabaseHelper.getInstance().getDaoSession().getMessageUpdateDao());
    }

    /**
     * Counts NEW updates with a pooled count query, releasing it in finally even when count
     * throws.
     */
    public long countNewUpdates() {
        CountQuery<MessageUpdate> q = null;
        try {
            q = newUpdatesCountCache.acquire();
            return q.count();
        } finally {
            newUpdatesCountCache.release(q);
        }
    }

    public List<MessageUpdate> getUpdatesByMessageId(String messageId) {
        Query<MessageUpdate> q = messageIdQueryCache.acquire();
        try {
            // Overwrites the placeholder string from buildMessageIdQuery; an unknown id returns an
            // empty list.
            q.setParameter(0, messageId);
            return q.list();
        } finally {
            messageIdQueryCache.release(q);
        }
    }

    public LazyList<MessageUpdate> getNewUpdatesQuery() {
        if (cachedNewUpdatesQuery == null) {
            cachedNewUpdatesQuery = buildNewUpdatesQuery().build();
        }
        return cachedNewUpdatesQuery.forCurrentThread().listLazy();
    }

    public void deleteForConversation(Conversation conversation) {
        // Deletes in SQL without detaching entities, so MessageUpdate objects already held in the
        // DAO's identity scope stay there after their rows are gone.
        DatabaseHelper.getInstance().getDaoSession().getMessageUpdateDao().queryBuilder().where(MessageUpdateDao.Properties.ConvId.eq(conversation.id)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Shared NEW-status filter used by both the lazy list query and the count query.
     */
    private QueryBuilder<MessageUpdate> buildNewUpdatesQuery() {
        return DatabaseHelper.getInstance().getDaoSession().getMessageUpdateDao().queryBuilder().where(MessageUpdateDao.Properties.RecordStatus.eq(RecordStatus.NEW.ordinal()));
    }

    private static Query buildMessageIdQuery() {
        return DatabaseHelper.getInstance().getDaoSession().getMessageUpdateDao().queryBuilder()
                .where(MessageUpdateDao.Properties.MessageId.eq((Object)"messageId"))
                .build();
    }

    private CountQuery buildNewUpdatesCount() {
        return buildNewUpdatesQuery().buildCount();
    }
}
