/*
 * Stores chat messages locally through greenDAO on top of BaseModel, keyed by message id, with a
 * local store limit of 3000 rows. When garbage collection runs, the data store deletes the oldest
 * messages by timestamp. The two most frequent queries, the unread count and the per-conversation
 * list, are built once by factory objects and pooled in ThreadSafePreparedQuery. Every get is
 * paired with a release in finally. The remaining queries filter on conversation id, timestamp and
 * record status (NEW or SYNC) and are built fresh on each call. Messages are never fetched from
 * the server through this model.
 */
package com.path.model;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.path.MyApplication;
import com.path.base.util.db.DbHelper;
import com.path.WebServiceClient;
import com.path.dao.MessageDao;
import com.path.server.path.model2.Conversation;
import com.path.server.path.model2.Message;
import com.path.server.path.model2.RecordStatus;

import de.greenrobot.dao.query.CountQuery;
import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.LazyList;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.Date;

import roboguice.RoboGuice;

/**
 * 
 * Extends {@link BaseModel} to provide data management for {@link Message}s.
 *
 */
@Singleton
public class MessageModel extends BaseModel<String, Message> {

    @Inject
    UserModel userModel;

    /**
     * Directly saves a Message to the Local Store
     * @param message Message to save
     * @return Message saved
     */
    public Message saveMessage(Message message) {
        // The one-argument form always passes true for promoteToSel.
        return super.store(message, true);
    }

    public Message saveMessage(Message message, boolean promoteToSel) {
        return super.store(message, promoteToSel);
    }

    public MessageModel() {
        localStoreLimit = 3000;
        // Instance field initializers run before the constructor body, so both factories below are
        // already assigned when passed here.
        countQuery = new ThreadSafePreparedQuery<CountQuery<Message>>(countBuilderFactory);
        messageQuery = new ThreadSafePreparedQuery<Query<Message>>(queryBuilderFactory);
    }

    ThreadSafePreparedQuery<CountQuery<Message>> countQuery;

    ThreadSafePreparedQuery<Query<Message>> messageQuery;

    private ThreadSafePreparedQuery.Builder<CountQuery<Message>> countBuilderFactory = new ThreadSafePreparedQuery.Builder<CountQuery<Message>>() {
        @Override
        public CountQuery<Message> create() {
            QueryBuilder<Message> qb = dbHelper.getDaoSession().getMessageDao().queryBuilder();

            // Counts only unread messages, further narrowed to conversations returned by the
            // unmuted-conversation query.
            qb.where(MessageDao.Properties.Read.eq(false));

            QueryBuilder<Conversation> unmutedConvQbInner = ConversationModel.getInstance3().buildUnmutedQueryBuilder();

            // Embeds the inner query's SQL as raw text, producing a condition like "<convId
            // column> IN(SELECT ...)". The unmuted set is decided inside the database at count
            // time.
            String subQuery = MessageDao.Properties.ConvId.columnName + " IN(" + unmutedConvQbInner.build(true).getSql() + ")";
            qb.where(new WhereCondition.StringCondition(subQuery));

            return qb.buildCount();
        }
    };

    private ThreadSafePreparedQuery.Builder<Query<Message>> queryBuilderFactory = new ThreadSafePreparedQuery.Builder<Query<Message>>() {
        @Override
        public Query<Message> create() {
            QueryBuilder<Message> qb = dbHelper.getDaoSession().getMessageDao().queryBuilder();
            // The value of this condition is query parameter 0, which getMessagesForConversation
            // sets to the requested conversation id before each run.
            qb.where(MessageDao.Properties.ConvId.eq(-1));
            qb.orderAsc(MessageDao.Properties.Timestamp);
            return qb.build();
        }
    };

    @Override
    protected DataStore<String, Message> createDataStore() {
        return new DaoDataStore<String, Message>(dbHelper.getDaoSession().getMessageDao()) {
            @Override
            protected DeleteQuery<Message> createGcQuery(int limit) {
                // Ordered oldest first and limited, so the rows selected are the limit oldest
                // messages.
                return DbHelper.getInstance().getDaoSession().getMessageDao().queryBuilder().orderAsc(MessageDao.Properties.Timestamp).limit(limit).buildDelete();
            }
        };
    }

    @Override
    protected Message fetchRemote(String location, WebServiceClient webServiceClient) {
        // Any remote load through BaseModel for a message fails with this exception, so messages
        // reach the store only through saveMessage.
        throw new UnsupportedOperationException("cannot fetch messages");
    }

    @Override
    protected String getKey(Message latestMessage) {
        return latestMessage.getId();
    }

    public static MessageModel getInstance() {
        return RoboGuice.getInjector(MyApplication.getApp()).getInstance(MessageModel.class);
    }

    public LazyList<Message> getNewMessages() {
        // Record status is stored as the enum ordinal, so reordering RecordStatus would change
        // which rows match here and below.
        return dbHelper.getDaoSession().getMessageDao().queryBuilder()
                .where(MessageDao.Properties.__recordStatus.eq(RecordStatus.NEW.ordinal()))
                .orderAsc(MessageDao.Properties.Timestamp)
                .listLazy();
    }

    public LazyList<Message> getNewMessagesForConv(long convId) {
        return dbHelper.getDaoSession().getMessageDao().queryBuilder()
                .where(MessageDao.Properties.__recordStatus.eq(RecordStatus.NEW.ordinal()))
                .where(MessageDao.Properties.ConvId.eq(convId))
                .orderAsc(MessageDao.Properties.Timestamp)
                .listLazy();
    }

    public int countUnread() {
        CountQuery<Message> query = countQuery.get();
        try {
            // The long count is narrowed to int.
            return (int) query.count();
        } finally {
            countQuery.release(query);
        }
    }

    /**
     * Ascending timestamp with limit 1 picks the earliest SYNC message, and unique returns null
     * when the conversation has none.
     */
    public Message getOldestSyncedMessage(long conversationLDataId) {
        return dbHelper.getDaoSession().getMessageDao()
                .queryBuilder()
                .where(MessageDao.Properties.ConvId.eq(conversationLDataId))
                .where(MessageDao.Properties.__recordStatus.eq(RecordStatus.SYNC.ordinal()))
                .orderAsc(MessageDao.Properties.Timestamp)
                .limit(1).unique();
    }

    public LazyList<Message> getMessagesForConversation(long conversationLDataId) {
        Query<Message> query = messageQuery.get();
        try {
            // Overwrites parameter 0 of the pooled query, so each caller gets its own
            // conversation's messages in ascending timestamp order.
            query.setParameter(0, conversationLDataId);
            return query.listLazy();
        } finally {
            messageQuery.release(query);
        }
    }

    public void deleteSyncedBefore(long conversationLDataId, Date olderThanDate) {
        QueryBuilder<Message> builder = dbHelper.getDaoSession().getMessageDao().queryBuilder();
        // le makes the date bound inclusive: a message stamped exactly at olderThanDate is
        // deleted. NEW messages survive because only SYNC status matches.
        builder.where(MessageDao.Properties.ConvId.eq(conversationLDataId),
                MessageDao.Properties.Timestamp.le(olderThanDate),
                MessageDao.Properties.__recordStatus.eq(RecordStatus.SYNC.ordinal()));

        // Rows are removed in SQL, but matching entities already cached in the session are not
        // detached.
        builder.buildDelete().executeDeleteWithoutDetachingEntities();
    }

}
