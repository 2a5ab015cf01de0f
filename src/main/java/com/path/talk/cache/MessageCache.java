/*
 * Serves Message rows from the greenDAO Message table through a shared singleton whose cache is
 * backed by that DAO and keyed by each message's string id. Single messages cannot be fetched by
 * id: they enter through getMessage or getMessageCached, while lists and counts come from query
 * builders. Four query factories feed ReusableQuery holders. The shown users acquire an instance,
 * run it and release it in a finally block. Older synced messages of a conversation are removed
 * inside one database transaction.
 */
package com.path.talk.cache;

import com.path.base.util.database.DatabaseHelper;
import com.path.common.util.Logger;
import com.path.dao.ConversationDao;
import com.path.dao.MessageDao;
import com.path.model.BaseModel;
import com.path.model.Cache;
import com.path.model.DaoCache;
import com.path.model.QueryFactory;
import com.path.model.ReusableQuery;
import com.path.server.path.model2.Message;
import com.path.server.path.model2.RecordStatus;

import de.greenrobot.dao.query.CountQuery;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;
import de.greenrobot.dao.query.LazyList;

import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MessageCache extends BaseModel<String, Message> {
    /**
     * Raw SQL that sets the read column to 1 for one conversation's messages at or before a
     * timestamp. Its two positional parameters are the conversation id, then the timestamp bound.
     */
    private static final String markReadQuery = "UPDATE MESSAGE SET " + MessageDao.Properties.Read.columnName + " = 1" +
            " WHERE " + MessageDao.Properties.ConvId.columnName + " = ? AND " + MessageDao.Properties.Timestamp.columnName + " <= ?";
    /**
     * Eagerly created single instance; the constructor is private, so getInstance is the only way
     * in.
     */
    private static final MessageCache instance = new MessageCache();
    /**
     * The static builder methods below supply the query instances; each ReusableQuery field is
     * given one of them, and callers pair acquire with release.
     */
    private QueryFactory<Query<Message>> orphanedQuerySupplier = MessageCache::buildOrphanedQuery;
    private QueryFactory<CountQuery<Message>> unreadQuerySupplier = MessageCache::buildUnreadQuery;
    private QueryFactory<CountQuery<Message>> newMessagesSupplier = MessageCache::buildNewMessagesQuery;
    private QueryFactory<CountQuery<Message>> orphanedUnreadSupplier = MessageCache::buildOrphanedUnreadQuery;
    ReusableQuery<CountQuery<Message>> unreadQueryCache = new ReusableQuery<>(unreadQuerySupplier);
    ReusableQuery<Query<Message>> orphanedQueryCache = new ReusableQuery<>(orphanedQuerySupplier);
    ReusableQuery<CountQuery<Message>> newMessagesCache = new ReusableQuery<>(newMessagesSupplier);
    ReusableQuery<CountQuery<Message>> orphanedUnreadCache = new ReusableQuery<>(orphanedUnreadSupplier);

    public static MessageCache getInstance() {
        return instance;
    }

    private MessageCache() {}

    @Override
    protected Message fetch(String id) {
        // Any call that reaches fetch throws; messages come only from the save-based getters and
        // the queries below.
        throw new UnsupportedOperationException("cannot fetch messages");
    }

    @Override
    protected String getKey(Message messageUpdate) {
        return messageUpdate.id;
    }

    public Message getMessageCached(Message message) {
        // Same as getMessage with the fetch flag fixed to true.
        return super.save(message, true);
    }

    public Message getMessage(Message message, boolean fetch) {
        return super.save(message, fetch);
    }

    /**
     * Finds the newest SYNC-status message of the conversation by sorting on timestamp descending
     * and taking one row; returns null when the conversation has none.
     */
    public Message getLastSyncedMessage(long convId) {
        return DatabaseHelper.getInstance().getDaoSession().getMessageDao().queryBuilder()
                .where(MessageDao.Properties.ConvId.eq(convId))
                .where(MessageDao.Properties.RecordStatus.eq(RecordStatus.SYNC.ordinal()))
                .orderDesc(MessageDao.Properties.Timestamp).limit(1)
                .unique();
    }

    @Override
    protected Cache<String, Message> createCache() {
        return new DaoCache<>(DatabaseHelper.getInstance().getDaoSession().getMessageDao());
    }

    /**
     * Returns every message still in NEW status across all conversations, oldest first. The
     * LazyList loads rows on access and keeps a cursor open until it is closed.
     */
    public LazyList<Message> queryNewMessages() {
        return DatabaseHelper.getInstance().getDaoSession().getMessageDao().queryBuilder()
                .where(MessageDao.Properties.RecordStatus.eq(RecordStatus.NEW.ordinal()))
                .orderAsc(MessageDao.Properties.Timestamp)
                .listLazy();
    }

    public LazyList<Message> queryNewMessagesInConversation(long convId) {
        return DatabaseHelper.getInstance().getDaoSession().getMessageDao()
                .queryBuilder()
                .where(MessageDao.Properties.RecordStatus.eq(RecordStatus.NEW.ordinal()))
                .where(MessageDao.Properties.ConvId.eq(convId))
                .orderAsc(MessageDao.Properties.Timestamp)
                .listLazy();
    }

    public long countNewMessages() {
        CountQuery<Message> q = null;
        try {
            q = newMessagesCache.acquire();
            return q.count();
        } finally {
            newMessagesCache.release(q);
        }
    }

    /**
     * Returns all messages of the conversation in timestamp order, with no read filter:
     * conversationId replaces the shared query's placeholder as parameter 0.
     */
    public LazyList<Message> queryUnreadForConversation(long conversationId) {
        Query<Message> q = orphanedQueryCache.acquire();
        try {
            q.setParameter(0, conversationId);
            return q.listLazy();
        } finally {
            orphanedQueryCache.release(q);
        }
    }

    public List<Message> getRecentMessages(long conversationId, int max) {
        DatabaseHelper.getInstance().getDaoSession().getMessageDao().queryBuilder();
        // Takes the newest max rows by descending timestamp, then reverses them to oldest first.
        // With timestamps 1 to 10 and max 3, the query yields 10, 9, 8 and the method returns 8,
        // 9, 10.
        List<Message> messages = DatabaseHelper.getInstance().getDaoSession().getMessageDao().queryBuilder()
                .where(MessageDao.Properties.ConvId.eq(conversationId))
                .orderDesc(MessageDao.Properties.Timestamp)
                .limit(max)
                .list();
        Collections.reverse(messages);
        return messages;
    }

    private static Query buildOrphanedQuery() {
        QueryBuilder<Message> orphanedQuery = DatabaseHelper.getInstance().getDaoSession().getMessageDao().queryBuilder();
        // -1 is only a placeholder, callers set the conversation id as parameter 0
        orphanedQuery.where(MessageDao.Properties.ConvId.eq(-1));
        orphanedQuery.orderAsc(MessageDao.Properties.Timestamp);
        return orphanedQuery.build();
    }

    /**
     * Counts unread messages whose conversation row has AggregatedMute 0. The raw IN subquery also
     * leaves out messages whose conversation id has no row in the conversation table.
     */
    private static CountQuery buildUnreadQuery() {
        QueryBuilder<Message> unreadQueryBuilder = DatabaseHelper.getInstance().getDaoSession().getMessageDao().queryBuilder();
        unreadQueryBuilder.where(MessageDao.Properties.Read.eq(false));
        String notMuted = MessageDao.Properties.ConvId.columnName + " IN(SELECT " + ConversationDao.Properties.Id.columnName
                + " FROM " + ConversationDao.TABLENAME + " WHERE " + ConversationDao.Properties.AggregatedMute.columnName + " = 0)";
        unreadQueryBuilder.where(new WhereCondition.StringCondition(notMuted));
        return unreadQueryBuilder.buildCount();
    }

    private static CountQuery buildNewMessagesQuery() {
        return DatabaseHelper.getInstance().getDaoSession().getMessageDao().queryBuilder()
                .where(MessageDao.Properties.RecordStatus.eq(RecordStatus.NEW.ordinal()))
                .orderAsc(MessageDao.Properties.Timestamp).buildCount();
    }

    /**
     * Counts unread messages whose conversation id equals parameter 0, built with -1 in that slot.
     */
    private static CountQuery buildOrphanedUnreadQuery() {
        return DatabaseHelper.getInstance().getDaoSession().getMessageDao().queryBuilder()
                .where(MessageDao.Properties.ConvId.eq(-1))
                .where(MessageDao.Properties.Read.eq(false))
                .buildCount();
    }

    public void clearOlderMessages(final long conversationId, final Date timestamp) {
        // runInTx makes the select and the delete one transaction, so they commit together or not
        // at all.
        DatabaseHelper.getInstance().getDaoSession().runInTx(() -> deleteMessagesOlderThan(conversationId, timestamp));
    }

    /**
     * Removes the synced messages up to and including the timestamp; new or unsent ones survive.
     */
    private static void deleteMessagesOlderThan(long conversationId, Date ts) {
        QueryBuilder<Message> mQ = DatabaseHelper.getInstance().getDaoSession().getMessageDao().queryBuilder();
        mQ.where(MessageDao.Properties.ConvId.eq(conversationId), MessageDao.Properties.Timestamp.le(ts),
                MessageDao.Properties.RecordStatus.eq(RecordStatus.SYNC.ordinal()));
        // Loads the matches as entities and deletes them through the DAO in one batch; when
        // nothing matches, the list is empty and nothing is deleted.
        DatabaseHelper.getInstance().getDaoSession().getMessageDao().deleteInTx(mQ.build().list());
        Logger.debug("Clearing messages in conversation id %d older then %s", conversationId, ts.toString());
    }

}
