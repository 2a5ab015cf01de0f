/*
 * Stores Conversation records through greenDAO and provides the queries the app runs on them: lazy
 * lists of visible or unsynced conversations, lookup by node id, and lists of new or locally
 * changed records. Fetching a single conversation from the web service is not supported. Shared
 * prepared queries are built lazily under the instance lock and then bound to the caller's thread
 * with forCurrentThread. Node-id lookups borrow a query from myQuery and fill nodeIdToIdMap, which
 * lets later lookups for the same node go straight to getCached.
 */
package com.path.model;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.path.MyApplication;
import com.path.base.BaseWebServiceClient;
import com.path.base.util.db.DbHelper;
import com.path.dao.ConversationDao;
import com.path.server.path.model2.Conversation;
import com.path.server.path.model2.RecordStatus;

import de.greenrobot.dao.query.LazyList;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;

import roboguice.RoboGuice;
import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.DeleteQuery;

@Singleton
public class ConversationModel extends BaseModel<Long, Conversation> {

    /**
     * Looks up the singleton through the application's RoboGuice injector, for callers that cannot
     * be injected.
     */
    public static ConversationModel getInstance3() {
        return RoboGuice.getInjector(MyApplication.getInstance()).getInstance(ConversationModel.class);
    }

    @Inject
    UserModel userModel;

    @Override
    protected DataStore<Long, Conversation> createDataStore() {
        return new ConversationDataStore(this, DbHelper.getInstance().getDaoSession().getConversationDao());
    }

    @Override
    protected Conversation fetch(Long key, BaseWebServiceClient webService) {
        throw new UnsupportedOperationException("cannot fetch single conversation");
    }

    @Override
    protected Long toKey(Conversation value) {
        return value.getId();
    }

    @Override
    public Conversation save(Conversation value) {
        // The one-argument save always forces an overwrite.
        return super.save(value, true);
    }

    @Override
    public Conversation save(Conversation value, boolean forceOverwrite) {
        return super.save(value, forceOverwrite);
    }

    /**
     * Conversations we need to sync
     */
    private Query<Conversation> syncQuery = null;

    public LazyList<Conversation> listLazyUnsynced() {
        // The lock only guards the one-time build. forCurrentThread then gives each thread its own
        // instance of the shared query.
        synchronized (this) {
            if (syncQuery == null) {
                syncQuery = buildSyncQuery();
            }
        }
        // listLazyUncached does not keep loaded entities, so each access reads from the cursor
        // again.
        return syncQuery.forCurrentThread().listLazyUncached();
    }

    Query<Conversation> allConversationsQuery;

    /**
     * A concurrent map because findByNodeId reads and writes it without holding any lock; this
     * file only adds entries.
     */
    Map<String, Long> nodeIdToIdMap = new ConcurrentHashMap<String, Long>();

    private final ThreadSafePreparedQuery.Builder<Query<Conversation>> queryBuilderFactory = new NodeIdQueryBuilder(this);
    /**
     * findByNodeId pairs each get with a release in a finally block, so borrowed queries go back
     * to the pool.
     */
    ThreadSafePreparedQuery<Query<Conversation>> myQuery = new ThreadSafePreparedQuery<Query<Conversation>>(queryBuilderFactory);

    public Conversation findByNodeId(String nodeId) {
        {
            // On a hit, the database query is skipped and the conversation is found by row id
            // through getCached.
            Long cachedId = nodeIdToIdMap.get(nodeId);
            if (cachedId != null) {
                return getCached(cachedId);
            }
        }

        Query<Conversation> model = myQuery.get();
        try {
            model.setParameter(0, nodeId);
            Conversation conversation = model.unique();
            // Misses, null results and blank node ids are not cached, so those lookups hit the
            // database again next time.
            if (conversation != null && StringUtils.isNotBlank(conversation.getNodeId())) {
                nodeIdToIdMap.put(conversation.getNodeId(), conversation.getId());
            }
            return conversation;
        } finally {
            // Runs even if unique throws, so the borrowed query always goes back to the pool.
            myQuery.release(model);
        }
    }

    QueryBuilder<Conversation> buildVisibleQuery() {
        QueryBuilder<Conversation> qb = DbHelper.getInstance().getDaoSession().getConversationDao().queryBuilder();
        // A pending UpdatedHidden value overrides the stored Hidden flag. For example,
        // UpdatedHidden=false with Hidden=true counts as visible, while UpdatedHidden=null with
        // Hidden=null also counts as visible.
        qb.whereOr(qb.and(
                ConversationDao.Properties.UpdatedHidden.isNotNull(),
                ConversationDao.Properties.UpdatedHidden.eq(false)),
                qb.and(
                        ConversationDao.Properties.UpdatedHidden.isNull(),
                        qb.or(ConversationDao.Properties.Hidden.isNull(),
                                ConversationDao.Properties.Hidden.eq(false))
                )
        );
        // Newest conversations come first.
        qb.orderDesc(ConversationDao.Properties.LastMessageTimestamp);

        return qb;
    }

    QueryBuilder<Conversation> buildUnmutedQueryBuilder() {
        {
            QueryBuilder<Conversation> qb = DbHelper.getInstance().getDaoSession().getConversationDao().queryBuilder();
            // Follows the same precedence as visibility: UpdatedMute=null with Mute=true is
            // excluded, and UpdatedMute=false with Mute=true is included.
            qb.whereOr(qb.and(
                    ConversationDao.Properties.UpdatedMute.isNotNull(),
                    ConversationDao.Properties.UpdatedMute.eq(false)),
                    qb.and(
                            ConversationDao.Properties.UpdatedMute.isNull(),
                            qb.or(ConversationDao.Properties.Mute.isNull(),
                                    ConversationDao.Properties.Mute.eq(false))
                    )
            );
            return qb;
        }
    }

    public LazyList<Conversation> listLazyConversations() {
        synchronized (this) {
            if (allConversationsQuery == null) {
                allConversationsQuery = buildVisibleQuery().build();
            }
        }
        // Unlike the sync list, listLazy keeps each entity once it has been loaded.
        return allConversationsQuery.forCurrentThread().listLazy();
    }

    @SuppressWarnings("unchecked")
    public List<Conversation> findNewRecords() {
        // RecordStatus is matched by its ordinal, so reordering the enum changes which rows match.
        return DbHelper.getInstance().getDaoSession().getConversationDao().queryBuilder()
                .where(ConversationDao.Properties.RecordStatus.eq(RecordStatus.NEW.ordinal()))
                .build().list();
    }

    @SuppressWarnings("unchecked")
    public List<Conversation> findPendingUpdates() {
        // A row counts as pending when either local override column is set.
        return DbHelper.getInstance().getDaoSession()
                .getConversationDao()
                .queryBuilder()
                .whereOr(ConversationDao.Properties.UpdatedMute.isNotNull(),
                        ConversationDao.Properties.UpdatedHidden.isNotNull()
                ).list();
    }

    private Query<Conversation> buildSyncQuery() {
        QueryBuilder<Conversation> qb = DbHelper.getInstance().getDaoSession().getConversationDao().queryBuilder();
        // greenDAO joins whereOr and where with AND. A SYNC row is therefore selected when either
        // column is null or the received value compares lower in raw SQL; for example, received
        // 100 and updated 200 selects the row.
        qb
                .whereOr(ConversationDao.Properties.LastReceivedTimestampFromServer.isNull(),
                        ConversationDao.Properties.LastUpdatedOnServerString.isNull(),
                        new WhereCondition.StringCondition(ConversationDao.Properties.LastReceivedTimestampFromServer.columnName + " < " + ConversationDao.Properties.LastUpdatedOnServerString.columnName)
                )
                .where(ConversationDao.Properties.RecordStatus.eq(RecordStatus.SYNC.ordinal()))
                .orderDesc(ConversationDao.Properties.LastMessageTimestamp);
        return qb.build();
    }

static class ConversationDataStore extends DaoDataStore<Long, Conversation> {
    final ConversationModel conversationModel;

    ConversationDataStore(ConversationModel conversationModel, AbstractDao dao) {
        super(dao);
        this.conversationModel = conversationModel;
    }

    @Override
    protected DeleteQuery<Conversation> createGcQuery(int numberToRemove) {
        return null;
    }
}

static class NodeIdQueryBuilder implements ThreadSafePreparedQuery.Builder<Query<Conversation>> {
    final ConversationModel conversationModel;

    NodeIdQueryBuilder(ConversationModel conversationModel) {
        this.conversationModel = conversationModel;
    }

    // The "nodeId" value is a placeholder; callers set parameter 0 before running the query.
    @Override
    public Query<Conversation> create() {
        QueryBuilder<Conversation> qb = DbHelper.getInstance().getDaoSession().getConversationDao().queryBuilder();
        // limit(1) keeps unique from failing when several rows share a node id, so one of them is
        // returned.
        qb.where(ConversationDao.Properties.NodeId.eq("nodeId")).limit(1);
        return qb.build();
    }
}
}
