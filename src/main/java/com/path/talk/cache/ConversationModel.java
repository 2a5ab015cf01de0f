/*
 * Singleton access to stored conversations through greenDAO, with query helpers for node ids,
 * jabber id patterns, status and sync state. Node id lookups first check an in-memory map from
 * node id to row id and then the base model's get, falling back to a pooled query that fills the
 * map. Clearing or invalidating the model empties that map as well. The constructor reads the DAO
 * session, so the database helper must be ready when the class loads.
 */
package com.path.talk.cache;

import android.database.Cursor;

import com.path.base.util.database.DatabaseHelper;
import com.path.common.util.bugs.ErrorReporting;
import com.path.dao.ConversationDao;
import com.path.dao.MessageDao;
import com.path.model.BaseModel;
import com.path.model.Cache;
import com.path.model.DaoCache;
import com.path.model.QueryFactory;
import com.path.model.ReusableQuery;
import com.path.server.path.model2.Conversation;
import com.path.server.path.model2.RecordStatus;
import com.path.server.path.model2.UserConversation;

import de.greenrobot.dao.query.QueryBuilder;
import com.path.dao.DbUtils;
import de.greenrobot.dao.query.LazyList;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.WhereCondition;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;

public class ConversationModel extends BaseModel<Long, Conversation> {

    private final static ConversationModel instance;
    /**
     * Captured once in the constructor and used to build the inbox lazy list.
     */
    private ConversationDao conversationDao;

    public static ConversationModel getInstance() {
        return instance;
    }

    public List<Conversation> getAll() {
        // Loads every conversation into memory at once, while getAllConversations returns an
        // uncached lazy list that the caller must close.
        return DatabaseHelper.getInstance().getDaoSession().getConversationDao().queryBuilder().build().list();
    }

    public LazyList<Conversation> getAllConversations() {
        return DatabaseHelper.getInstance().getDaoSession().getConversationDao().queryBuilder().listLazyUncached();
    }

    public List<Conversation> getByNodeIds(Collection<String> nodeIds) {
        return DatabaseHelper.getInstance().getDaoSession().getConversationDao().queryBuilder()
                .where(ConversationDao.Properties.NodeId.in(nodeIds), new WhereCondition[0])
                .list();
    }

    public Conversation getByNodeId(String nodeId) {
        // Blank ids are reported and answered with null without touching the cache or the
        // database.
        if (StringUtils.isBlank(nodeId)) {
            ErrorReporting.report("conversationModel#getByNodeId is called w/ empty node id :/");
            return null;
        }

        Long id = nodeIdToIdCache.get(nodeId);
        if (id != null) {
            // Hits go through the base model's get instead of the node id query.
            return get(id);
        }

        Query<Conversation> query = nodeIdQueries.acquire();
        Conversation conversation = null;
        try {
            query.setParameter(0, nodeId);
            conversation = query.unique();
            // Only non-blank node ids are cached, and misses are not, so an unknown node id
            // queries again on every call.
            if (conversation != null && StringUtils.isNotBlank(conversation.nodeId)) {
                nodeIdToIdCache.put(conversation.nodeId, conversation.id);
            }
        } finally {
            // Released in finally, so the pooled query goes back even if unique() throws.
            nodeIdQueries.release(query);
        }
        return conversation;
    }

    public List<Conversation> getByJabberIdPattern(String pattern) {
        return DatabaseHelper.getInstance().getDaoSession().getConversationDao().queryBuilder()
                .where(ConversationDao.Properties.JabberIds.like("%" + pattern + "%"), new WhereCondition[0])
                .list();
    }

    public LazyList<Conversation> getInboxConversations() {
        Cursor cursor = DatabaseHelper.getInstance().getDaoSession().getDatabase().rawQuery(inboxSql, null);
        // The returned list holds an open cursor until the caller closes it.
        return DbUtils.createLazyList(conversationDao, cursor, true);
    }

    public List<Conversation> getNewConversations() {
        return DatabaseHelper.getInstance().getDaoSession().getConversationDao().queryBuilder()
                .where(ConversationDao.Properties.RecordStatus.eq(RecordStatus.NEW.ordinal()), new WhereCondition[0])
                .build()
                .list();
    }

    public List<Conversation> getUpdatedMuteOrHidden() {
        return DatabaseHelper.getInstance().getDaoSession().getConversationDao().queryBuilder()
                .whereOr(ConversationDao.Properties.UpdatedMute.isNotNull(), ConversationDao.Properties.UpdatedHidden.isNotNull(), new WhereCondition[0])
                .list();
    }

    public void saveUserConversations(List<UserConversation> userConversations){
        // All rows are inserted or replaced in one transaction.
        DatabaseHelper.getInstance().getDaoSession().getUserConversationDao().insertOrReplaceInTx(userConversations);
    }

    @Override
    protected Conversation fetch(Long id) {
        throw new UnsupportedOperationException("cannot fetch single conversation");
    }

    @Override
    protected Long getKey(Conversation entity) {
        return entity.id;
    }

    @Override
    protected Cache<Long, Conversation> createCache() {
        return new DaoCache<>(DatabaseHelper.getInstance().getDaoSession().getConversationDao());
    }

    /**
     * The SQL strings are built once, in the constructor.
     */
    private final String inboxSql;
    private final String unreadSql;
    private final QueryFactory<Query<Conversation>> nodeIdQuerySupplier = () -> buildNodeIdQuery();

    ReusableQuery<Query<Conversation>> nodeIdQueries;
    Map<String, Long> nodeIdToIdCache;
    Query<Conversation> syncQuery;

    private ConversationModel() {
        inboxSql = buildInboxSql();
        unreadSql = buildUnreadSql();
        syncQuery = null;
        nodeIdQueries = new ReusableQuery<>(nodeIdQuerySupplier);
        nodeIdToIdCache = new ConcurrentHashMap<>();
        conversationDao = DatabaseHelper.getInstance().getDaoSession().getConversationDao();
    }

    @Override
    protected void onClear() {
        super.onClear();
        // Emptied with the cache so that no node id keeps pointing at a row id that is gone.
        nodeIdToIdCache.clear();
    }

    @Override
    protected void onInvalidate() {
        super.onInvalidate();
        nodeIdToIdCache.clear();
    }

    public Conversation saveConversation(Conversation conversation) {
        // Rendering is on by default.
        return super.save(conversation, true);
    }

    public Conversation saveConversation(Conversation conversation, boolean render) {
        return super.save(conversation, render);
    }

    public LazyList<Conversation> getSyncedConversations() {
        // Built on first use and reused; forCurrentThread hands each calling thread its own query
        // instance.
        if (syncQuery == null) {
            syncQuery = buildSyncQuery();
        }
        return syncQuery.forCurrentThread().listLazyUncached();
    }

    private static String buildInboxSql() {
        // Drops hidden and cancelled conversations, then sorts by COALESCE(read, 2): a last
        // message marked 0 sorts first, one marked 1 next, and a conversation with no joined
        // message (2) last. Ties go to the newest message timestamp, falling back to the
        // conversation's own timestamp and then 0, then to the server update string.
        return "SELECT C.* FROM CONVERSATION C LEFT OUTER JOIN MESSAGE M ON C." + ConversationDao.Properties.LastMessageId.columnName + " = M." + MessageDao.Properties.Id.columnName
                + " WHERE C." + ConversationDao.Properties.AggregatedHidden.columnName + " = 0 AND C." + ConversationDao.Properties.RecordStatus.columnName + " != " + RecordStatus.CANCELLED.ordinal()
                + " ORDER BY COALESCE(M." + MessageDao.Properties.Read.columnName + ", 2) ASC, COALESCE(M." + MessageDao.Properties.Timestamp.columnName + ", C." + ConversationDao.Properties.LastMessageTimestamp.columnName + ", 0) DESC, C." + ConversationDao.Properties.LastUpdatedOnServerString.columnName + " DESC";
    }

    private static String buildUnreadSql() {
        // Picks at most three visible, non-cancelled rows with _allParticipantsUsers 0; the IN
        // subquery yields 1 for conversations with an unread message, so DESC puts those first,
        // then newer last message and server update.
        return "SELECT C.* FROM CONVERSATION C" +
                " WHERE C." + ConversationDao.Properties._allParticipantsUsers.columnName + " = 0" +
                " AND C." + ConversationDao.Properties.AggregatedHidden.columnName + " = 0" +
                " AND C." + ConversationDao.Properties.RecordStatus.columnName + " != " + RecordStatus.CANCELLED.ordinal() +
                " ORDER BY C." + ConversationDao.Properties.Id.columnName + " IN ( " +
                "SELECT " + MessageDao.Properties.ConvId.columnName + " FROM MESSAGE WHERE " + MessageDao.Properties.Read.columnName + " = 0 " +
                "GROUP BY CONV_ID) DESC" +
                ", C." + ConversationDao.Properties.LastMessageTimestamp.columnName + " DESC" +
                ", C." + ConversationDao.Properties.LastUpdatedOnServerString.columnName + " DESC" +
                " LIMIT 0,3";
    }

    private Query<Conversation> buildSyncQuery() {
        QueryBuilder<Conversation> qb = DatabaseHelper.getInstance().getDaoSession().getConversationDao().queryBuilder();
        // Selects SYNC rows whose received timestamp or server update string is null, or whose two
        // string columns differ, with the latest server update first.
        qb.whereOr(ConversationDao.Properties.LastReceivedTimestampFromServer.isNull(), ConversationDao.Properties.LastUpdatedOnServerString.isNull(), new WhereCondition[]{
                new WhereCondition.StringCondition(ConversationDao.Properties.LastReceivedTimestampFromServerString.columnName + " != " + ConversationDao.Properties.LastUpdatedOnServerString.columnName)
        }).where(ConversationDao.Properties.RecordStatus.eq(RecordStatus.SYNC.ordinal()), new WhereCondition[0]).orderDesc(ConversationDao.Properties.LastUpdatedOnServerString);

        return qb.build();
    }

    QueryBuilder<Conversation> buildMutedQuery() {
        QueryBuilder<Conversation> qb = DatabaseHelper.getInstance().getDaoSession().getConversationDao().queryBuilder();
        // Matches rows with AggregatedMute equal to 0; the builder is returned unbuilt so callers
        // can add conditions.
        qb.where(new WhereCondition.StringCondition(ConversationDao.Properties.AggregatedMute.columnName + " = 0"), new WhereCondition[0]);
        return qb;
    }

    private static Query buildNodeIdQuery() {
        QueryBuilder queryBuilder = DatabaseHelper.getInstance().getDaoSession().getConversationDao().queryBuilder();
        // nodeId is a placeholder replaced through setParameter(0, ...); limit 1 keeps unique()
        // from failing on duplicate node ids.
        queryBuilder.where(ConversationDao.Properties.NodeId.eq((Object) "nodeId"), new WhereCondition[0]).limit(1);
        return queryBuilder.build();
    }

    static {
        // Runs at class load, so the constructor's database access happens then.
        instance = new ConversationModel();
    }

}
