/*
 * Reads users from the local greenDAO user table to answer friend, request, inner-circle and
 * preview queries. Queries that never change are built once. The unfiltered list is built lazily
 * on first use. The two preview queries sit in ThreadSafePreparedQuery wrappers whose builders are
 * the nested classes, and every get from a wrapper is paired with a release in a finally block.
 * Queries that carry per-call values, such as id lists or exclusions, are built fresh on each
 * call. A FriendListUpdatedEvent clears the inherited cachedFriendCount.
 */
package com.path.model;

import android.database.Cursor;

import com.path.base.BaseWebServiceClient;
import com.path.base.UserSession;
import com.path.base.jobs.JobManager;
import com.path.base.util.db.DbHelper;
import com.path.common.util.guava.Lists;
import com.path.dao.UserDao;
import com.path.events.user.FriendListUpdatedEvent;
import com.path.server.path.model2.FriendList;
import com.path.server.path.model2.User;

import de.greenrobot.dao.query.LazyList;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class KirbyUserModel extends BaseUserModel {

    Query<User> unfilteredQuery = null;
    Query<User> spareQuery = null;
    ThreadSafePreparedQuery<Query<User>> friendsPreviewQuery = null;
    ThreadSafePreparedQuery<Query<User>> outgoingRequestsPreviewQuery = null;
    ThreadSafePreparedQuery<Query<User>> unusedPreparedQuery = null;
    Query<User> unusedQuery = null;

    /**
     * Builders are created in field initializers, so they already exist when the constructor body
     * wraps them.
     */
    ThreadSafePreparedQuery.Builder<Query<User>> friendsPreviewBuilder = new FriendsPreviewQueryBuilder(this);

    ThreadSafePreparedQuery.Builder<Query<User>> outgoingRequestsPreviewBuilder = new OutgoingRequestsPreviewQueryBuilder(this);

    @Inject
    public KirbyUserModel(JobManager jobManager, EventBus eventBus, DbHelper dbHelper, UserSession userSession, BaseWebServiceClient webClient) {
        super(jobManager, eventBus, dbHelper, userSession, webClient);
        friendsPreviewQuery = new ThreadSafePreparedQuery<Query<User>>(friendsPreviewBuilder);
        outgoingRequestsPreviewQuery = new ThreadSafePreparedQuery<Query<User>>(outgoingRequestsPreviewBuilder);
        eventBus.register(this, FriendListUpdatedEvent.class);
    }

    public void onEvent(FriendListUpdatedEvent friendListUpdatedEvent){
        cachedFriendCount = null;
    }

    public List<User> getUsers(Collection<String> excludedIds) {
        return buildExcludingQuery(excludedIds).list();
    }

    /**
     * Null and empty exclusion sets share one cached query built on first use. A non-empty set
     * gets a new query on each call because its NOT IN values are fixed inside that query. For
     * example, excluding {"a","b"} adds Id NOT IN ("a","b") to the friends query builder.
     */
    private Query<User> buildExcludingQuery(Collection<String> excludedIds) {
        Query<User> query = null;
        if (excludedIds == null || excludedIds.size() < 1) {
            if (unfilteredQuery == null) {
                unfilteredQuery = buildUnfilteredQuery();
            }
            query = unfilteredQuery;
        } else {
            QueryBuilder<User> qb = buildFriendsQueryBuilder();
            qb.where(UserDao.Properties.Id.notIn(excludedIds));
            query = qb.build();
        }
        return query;
    }

    public LazyList<User> allUsersLazy() {
        return getUsersLazy(null);
    }

    public LazyList<User> getUsersLazy(Collection<String> excludedIds) {
        return buildExcludingQuery(excludedIds).listLazy();
    }

    /**
     * Returns only users whose ids appear in friendIds, sorted by first name and then last name.
     * Ids with no row in the table are simply absent from the result.
     */
    public LazyList<User> getFriendsLazy(FriendList friendList) {
        return buildQueryForIds(friendList.friendIds).listLazy();
    }

    public List<User> getFriends(FriendList friendList) {
        return buildQueryForIds(friendList.friendIds).list();
    }

    private Query<User> buildQueryForIds(List<String> friendIds) {
        QueryBuilder<User> qb = dbHelper.getDaoSession().getUserDao().queryBuilder();
        qb.where(UserDao.Properties.Id.in(friendIds))
          .orderAsc(UserDao.Properties.FirstName, UserDao.Properties.LastName);
        return qb.build();
    }

    /**
     * Returns up to 8 users: friends sorted by name first, then outgoing requests to fill the
     * remaining slots. If the friends query throws, the exception propagates after the query has
     * been released.
     */
    public List<User> friendsPreview() {
        Query<User> query = friendsPreviewQuery.get();
        List<User> previewItems = Lists.newArrayList();
        try {
            previewItems = query.list();
        } finally {
            friendsPreviewQuery.release(query);
        }
        // fill the preview up to 8 entries with outgoing requests
        if (previewItems.size() < 8) {
            Query<User> outgoingQuery = outgoingRequestsPreviewQuery.get();
            // The outgoing query's own cap of 8 is narrowed on each call. With 5 friends found,
            // the limit becomes 3, so the preview never exceeds 8 entries.
            outgoingQuery.setLimit(8 - previewItems.size());
            try {
                previewItems.addAll(outgoingQuery.list());
            } finally {
                outgoingRequestsPreviewQuery.release(outgoingQuery);
            }
        }
        return previewItems;
    }

    /**
     * The current user's friends who hold the premium subscription, by name; null while no
     * friends are stored yet (the friend list has not been loaded).
     */
    public List<User> getPremiumFriends() {
        if (countFriends() == 0) {
            return null;
        }
        return dbHelper.getDaoSession().getUserDao().queryBuilder()
                .where(UserDao.Properties.IsFriend.eq(true))
                .where(UserDao.Properties.AccountType.eq(User.AccountType.premium_v1.ordinal()))
                .orderAsc(UserDao.Properties.FirstName, UserDao.Properties.LastName)
                .list();
    }

    public List<User> incomingRequests() {
        return dbHelper.getDaoSession().getUserDao().queryBuilder()
                .where(UserDao.Properties.IsFriend.notEq(true))
                .where(UserDao.Properties.IsIncomingRequest.eq(true))
                .list();
    }

    public List<User> getInnerCircle(boolean aggregated) {
        return buildInnerCircleQuery(aggregated).list();
    }

    /**
     * With aggregated true, only the AggregatedInnerCircle flag is tested. Otherwise a user
     * qualifies with InnerCircle or PendingInnerCircleUpdate set, so pending changes already show.
     */
    private QueryBuilder<User> buildInnerCircleQuery(boolean aggregated) {
        QueryBuilder<User> qb = dbHelper.getDaoSession().getUserDao().queryBuilder();

        if (aggregated) {
            qb.where(UserDao.Properties.AggregatedInnerCircle.eq(true));
        } else {
            qb.whereOr(
                    UserDao.Properties.InnerCircle.eq(true),
                    UserDao.Properties.PendingInnerCircleUpdate.eq(true)
            );
        }
        // qb.or builds one condition that is ANDed with the flag test above. This gives, for
        // example, (InnerCircle OR PendingInnerCircleUpdate) AND (IsFriend OR IsOutgoingRequest).
        qb.where(qb.or(UserDao.Properties.IsFriend.eq(true), UserDao.Properties.IsOutgoingRequest.eq(true)));
        qb.orderAsc(UserDao.Properties.FirstName, UserDao.Properties.LastName);

        return qb;
    }


    /**
     * Reads only the id column with raw SQL instead of loading whole User entities. The result is
     * an empty list when no row matches.
     */
    public List<String> aggregatedInnerCircleIds() {
        List<String> ids = null;
        String sql = "SELECT " + UserDao.Properties.Id.columnName + " FROM " + UserDao.TABLENAME
                + " WHERE " + UserDao.Properties.AggregatedInnerCircle.columnName + " = ?";
        // greenDAO stores booleans as integers, so true is matched as "1".
        String[] args = {"1"};
        Cursor cursor = null;
        try {
            cursor = dbHelper.getDaoSession().getUserDao().getDatabase().rawQuery(sql, args);
            int columnCount = cursor.getCount();
            // The list is presized to the cursor's row count.
            ids = new ArrayList<String>(columnCount);
            if (cursor.moveToFirst()) {
                do {
                    ids.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } finally {
            // rawQuery may throw before the cursor is assigned, which is why the cursor is checked
            // for null.
            if (cursor != null) {
                cursor.close();
            }
        }
        return ids;
    }

    private Query<User> buildUnfilteredQuery() {
        QueryBuilder<User> qb = buildFriendsQueryBuilder();
        return qb.build();
    }

/**
 * Supplies the friends-preview query to its ThreadSafePreparedQuery: friends only, sorted by name,
 * at most 8 rows. The 8 matches the preview size used by friendsPreview.
 */
static class FriendsPreviewQueryBuilder
    implements ThreadSafePreparedQuery.Builder
{

    @Override
    public Object create()
    {
        return buildQuery();
    }

    public Query<User> buildQuery()
    {
        QueryBuilder<User> querybuilder = model.dbHelper.getDaoSession().getUserDao().queryBuilder();
        querybuilder.where(UserDao.Properties.IsFriend.eq(true));
        querybuilder.limit(8);
        querybuilder.orderAsc(UserDao.Properties.FirstName, UserDao.Properties.LastName);
        return querybuilder.build();
    }

    final KirbyUserModel model;

    FriendsPreviewQueryBuilder(KirbyUserModel kirbyusermodel)
    {
        model = kirbyusermodel;
    }
}

/**
 * Supplies the outgoing-requests preview query. Its limit of 8 is a ceiling that friendsPreview
 * lowers with setLimit before each run.
 */
static class OutgoingRequestsPreviewQueryBuilder
    implements ThreadSafePreparedQuery.Builder
{

    @Override
    public Object create()
    {
        return buildQuery();
    }

    public Query<User> buildQuery()
    {
        QueryBuilder<User> querybuilder = model.dbHelper.getDaoSession().getUserDao().queryBuilder();
        // Both conditions in one where call are ANDed: users who are not friends but have an
        // outgoing request. No ordering is set, so rows come back in whatever order SQLite
        // returns.
        querybuilder.where(UserDao.Properties.IsFriend.notEq(true), UserDao.Properties.IsOutgoingRequest.eq(true));
        querybuilder.limit(8);
        return querybuilder.build();
    }

    final KirbyUserModel model;

    OutgoingRequestsPreviewQueryBuilder(KirbyUserModel kirbyusermodel)
    {
        model = kirbyusermodel;
    }
}
}
