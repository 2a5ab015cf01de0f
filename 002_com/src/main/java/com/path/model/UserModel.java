package com.path.model;

import com.path.common.util.guava.Lists;

import android.database.Cursor;

import com.path.PathApiClient;
import com.path.base.UserSession;
import com.path.base.events.user.UpdatedUserEvent;
import com.path.base.events.user.UpdatingUserEvent;
import com.path.base.events.user.UserEvent;
import com.path.base.jobs.user.FetchUserJob;
import com.path.base.util.database.DatabaseHelper;
import com.path.common.util.Logger;
import com.path.dao.UserDao;
import com.path.events.user.FriendListUpdatedEvent;
import com.path.jobs.NormalJobManager;
import com.path.server.path.model2.FriendList;
import com.path.server.path.model2.User;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.LazyList;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Process-wide singleton for users. The static block builds the shared queries at class load, so
 * DatabaseHelper must be usable before UserModel is first touched.
 */
public class UserModel extends BaseModel<String, User> {
    private static final Query<User> friendOrOutgoingQuery;
    private static final Query<User> allFriendsQuery;
    private static final Query<User> premiumFriendsQuery;
    private static final Query<User> nonPremiumFriendsQuery;
    private static final Query<User> contactsQuery;
    private static final ReusableQuery<Query<User>> searchFriendsLimitedCache;
    private static final ReusableQuery<Query<User>> topFriendsCache;
    private static final ReusableQuery<Query<User>> topOutgoingCache;
    private static final ReusableQuery<Query<User>> searchAllCache;
    private static final UserModel instance;
    private User me;
    // Long.MIN_VALUE marks the cached count as stale
    private long cachedFriendCount = Long.MIN_VALUE;

    /**
     * "term1" and "term2" are placeholders that searchUsers rebinds on every search. This query
     * starts from buildFriendQuery, whose own condition comes first, so the names bind at
     * positions 1 and 2.
     */
    private static r buildSearchLimitedQuery() {
        return buildFriendQuery().a
                (UserDao.Properties.FirstName.a("term1"), UserDao.Properties.LastName.a("term2"), new u[0]).
                a(20).b();
    }

    private static Query buildTopFriendsQuery() {
        return DatabaseHelper.getInstance().getDaoSession().getUserDao().queryBuilder().
                a(UserDao.Properties.IsFriend.a(true)).a
                (8).a(UserDao.Properties.FirstName, UserDao.Properties.LastName).b();
    }
    /**
     * Unlike the other list queries, this one sets no name ordering.
     */
    private static Query buildTopOutgoingQuery() {
        return DatabaseHelper.getInstance().getDaoSession().getUserDao().queryBuilder().
                a(UserDao.Properties.IsFriend.b(true), new u[]{UserDao.Properties.IsOutgoingRequest.a(true)}).a(8).b();
    }

    /**
     * Here the name conditions are added first, so the name placeholders bind at positions 0 and
     * 1. That ordering must stay in step with searchUsers.
     */
    private static Query buildSearchAllQuery() {
        QueryBuilder<User> builder = DatabaseHelper.getInstance().getDaoSession().getUserDao().queryBuilder();
        builder.a(UserDao.Properties.FirstName.a("term1"), UserDao.Properties.LastName.a("term2"), new u[0]);

        String currentId = UserSession.getInstance().getUserId();
        // With no signed-in id, the current user is not excluded from results.
        if (StringUtils.isNotBlank(currentId)) {
            builder.a(UserDao.Properties.Id.b(currentId));
        }

        return builder.b(UserDao.Properties.IsFriend).a(UserDao.Properties.FirstName, UserDao.Properties.LastName).a(20).b();
    }

    static {
        // All these fields are built once and shared. Each call uses one of them instead of
        // building a new query.
        friendOrOutgoingQuery = DatabaseHelper.getInstance().getDaoSession().getUserDao().queryBuilder().
                a(UserDao.Properties.IsFriendOrOutgoingRequest.a(true)).a(UserDao.Properties.AggregatedInnerCircle.a(false)).
                a(UserDao.Properties.FirstName, UserDao.Properties.LastName).b();
        allFriendsQuery = buildFriendQuery().b();
        premiumFriendsQuery = buildFriendQuery().a(UserDao.Properties.AccountType.a(User.AccountType.premium_v1.ordinal())).b();
        nonPremiumFriendsQuery = buildFriendQuery().a(UserDao.Properties.AccountType.b(User.AccountType.premium_v1.ordinal())).b();
        contactsQuery = buildContactQuery().b();

        // These holders hand out pooled queries that each search rebinds. Every acquire must be
        // matched by a release.
        searchFriendsLimitedCache = new ReusableQuery<Query<User>>(new QueryFactory<Query<User>>() {
            @Override
            public r<User> getQuery() { return buildSearchLimitedQuery(); }
        });
        topFriendsCache = new ReusableQuery<Query<User>>(new QueryFactory<Query<User>>() {
            @Override
            public r<User> getQuery() { return buildTopFriendsQuery(); }
        });
        topOutgoingCache = new ReusableQuery<Query<User>>(new QueryFactory<Query<User>>() {
            @Override
            public r<User> getQuery() { return buildTopOutgoingQuery(); }
        });
        searchAllCache = new ReusableQuery<Query<User>>(new QueryFactory<Query<User>>() {
            @Override
            public r<User> getQuery() { return buildSearchAllQuery(); }
        });
        // Created last, after every static query exists.
        instance = new UserModel();
    }

    /**
     * Registers for the events that reset cachedFriendCount.
     */
    private UserModel() {
        de.greenrobot.event.EventBus.getDefault().register(this, UpdatingUserEvent.class, UpdatedUserEvent.class, FriendListUpdatedEvent.class);
    }

    public static UserModel getInstance() {
        return instance;
    }

    @Override
    protected User fetch(String userId) {
        // Goes to the network through PathApiClient, not the local store.
        return PathApiClient.getInstance().getUser(userId).user;
    }

    @Override
    protected String getKey(User user) {
        return user.getId();
    }

    public void onEvent(FriendListUpdatedEvent event) {
        cachedFriendCount = Long.MIN_VALUE;
    }

    public void onEvent(UpdatingUserEvent event) {
        invalidateFriendCache(event.getType());
    }

    public void onEvent(UpdatedUserEvent event) {
        invalidateFriendCache(event.getType());
    }

    /**
     * Only friendship changes reset the count. Other user event types leave it in place.
     */
    private void invalidateFriendCache(UserEvent.Type type) {
        switch (type) {
            case AcceptFriendRequest:
            case RejectFriendRequest:
            case AddFriend:
            case RemoveFriend:
            case CancelFriendRequest:
                cachedFriendCount = Long.MIN_VALUE;
            default:
        }
    }

    public List<User> getUsers(Collection<String> userIds) {
        return buildUsersQuery(userIds).list();
    }

    public LazyList<User> getUsersLazy(Collection<String> userIds) {
        return buildUsersQuery(userIds).listLazy();
    }

    /**
     * A null or empty id collection falls back to every friend, not to an empty result.
     */
    private Query<User> buildUsersQuery(Collection<String> userIds) {
        if (userIds == null || userIds.size() < 1) {
            return allFriendsQuery;
        } else {
            return buildFriendQuery().a(UserDao.Properties.Id.b(userIds)).b();
        }
    }

    /**
     * friendList must be non-null. Its friendIds are used as given.
     */
    public LazyList<User> getFriendsLazy(FriendList friendList) {
        return buildFriendsQuery(friendList.friendIds).listLazy();
    }

    public List<User> getFriends(FriendList friendList) {
        return buildFriendsQuery(friendList.friendIds).list();
    }

    private Query<User> buildFriendsQuery(List<String> friendIds) {
        QueryBuilder<User> builder = DatabaseHelper.getInstance().getDaoSession().getUserDao().queryBuilder();
        builder.a(UserDao.Properties.Id.a(friendIds)).a(UserDao.Properties.FirstName, UserDao.Properties.LastName);
        return builder.b();
    }

    public List<User> getIncomingRequests() {
        return DatabaseHelper.getInstance().getDaoSession().getUserDao().queryBuilder().
                a(UserDao.Properties.IsFriend.b(true)).a(UserDao.Properties.IsIncomingRequest.a(true)).g();
    }

    public List<User> getOutgoingRequests() {
        return DatabaseHelper.getInstance().getDaoSession().getUserDao().queryBuilder().
                a(UserDao.Properties.IsFriend.b(true)).a(UserDao.Properties.IsOutgoingRequest.a(true)).g();
    }

    /**
     * A quick existence check for outgoing requests, with no list loaded.
     */
    public boolean hasOutgoingRequests() {
        return (DatabaseHelper.getInstance().getDaoSession().getUserDao().queryBuilder().
                a(UserDao.Properties.IsFriend.b(true)).a(UserDao.Properties.IsOutgoingRequest.a(true)).
                a(1).k() > 0);
    }

    public List<User> getInnerCircle(boolean localChanges) {
        return buildInnerCircleQuery(localChanges).list();
    }

    /**
     * With localChanges, the InnerCircle flag is combined with a condition on
     * PendingInnerCircleUpdate. Without it, only AggregatedInnerCircle decides. Either way,
     * results are limited to friends or outgoing requests.
     */
    private QueryBuilder<User> buildInnerCircleQuery(boolean localChanges) {
        QueryBuilder<User> builder = DatabaseHelper.getInstance().getDaoSession().getUserDao().queryBuilder();

        if (localChanges) {
            builder.a(UserDao.Properties.InnerCircle.a(true),
                    builder.b(UserDao.Properties.PendingInnerCircleUpdate.a(true), UserDao.Properties.PendingInnerCircleUpdate.a(false)), new u[0]);
        } else {
            builder.a(UserDao.Properties.AggregatedInnerCircle.a(true));
        }
        builder.a(builder.b(UserDao.Properties.IsFriend.a(true), UserDao.Properties.IsOutgoingRequest.a(true)));
        builder.a(UserDao.Properties.FirstName, UserDao.Properties.LastName);
        return builder;
    }

    /**
     * Runs the generated SQL directly and takes column 0 of each row as the id. The list is sized
     * from the cursor count, so an empty result gives an empty list.
     */
    public List<String> getAggregatedInnerCircleIds() {
        QueryBuilder<User> builder = DatabaseHelper.getInstance().getDaoSession().getUserDao().queryBuilder();
        builder.a(UserDao.Properties.AggregatedInnerCircle.a(true));
        r query = builder.a(true);

        String sql = query.a();
        String[] selectionArgs = query.b();
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper.getInstance().getDaoSession().getUserDao().getDatabase().rawQuery(sql, selectionArgs);
            int count = cursor.getCount();
            List<String> ids = new ArrayList<String>(count);
            if (cursor.moveToFirst()) {
                do {
                    ids.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
            return ids;
        } finally {
            // The cursor is closed even when reading rows throws.
            if (cursor != null) cursor.close();
        }
    }

    /**
     * As in buildUsersQuery, null or empty ids return the shared contacts query unfiltered.
     */
    private Query<User> buildContactsQuery(Collection<String> userIds) {
        if (userIds == null || userIds.size() < 1) {
            return contactsQuery;
        } else {
            return buildContactQuery().a(UserDao.Properties.Id.b(userIds)).b();
        }
    }

    public LazyList<User> getContactsLazy(Collection<String> userIds) {
        return buildContactsQuery(userIds).listLazy();
    }

    public long countFriends() {
        return DatabaseHelper.getInstance().getDaoSession().getUserDao().queryBuilder().a(UserDao.Properties.IsFriend.a(true)).k();
    }

    public long countInnerCircle() {
        return DatabaseHelper.getInstance().getDaoSession().getUserDao().queryBuilder().a(UserDao.Properties.AggregatedInnerCircle.a(true)).k();
    }

    /**
     * Only queues a fetch job and does not set me. Later calls to getMe, loadMe or refreshMe pick
     * up the result.
     */
    public void fetchMeIfMissing() {
        if (me == null) {
            NormalJobManager.getInstance().addJob(FetchUserJob.create(UserSession.getInstance().getUserId(), false));
        }
    }

    /**
     * Reads only the local cache and overwrites me even when the result is null.
     */
    public void refreshMe() {
        me = getCached(UserSession.getInstance().getUserId());
    }

    /**
     * Lazily loads the current user. A failure is logged and null is returned, and me stays null,
     * so the next call tries again.
     */
    public User getMe() {
        if (me == null) {
            try {
                me = get(UserSession.getInstance().getUserId(), true);
            } catch (Exception e) {
                Logger.error(e, "error while getting me");
            }
        }
        return me;
    }

    /**
     * Never loads anything; returns null until another method has set me.
     */
    public User peekMe() {
        return me;
    }

    /**
     * Like getMe, but reads only the local cache and never calls the server.
     */
    public User loadMe() {
        if (me == null) {
            me = getCached(UserSession.getInstance().getUserId());
        }
        return me;
    }

    /**
     * Long.MIN_VALUE means stale. The stored result holds until a friend list or friendship event
     * resets it. It counts the rows of buildFriendQuery, which includes outgoing requests.
     */
    public long getCachedFriendCount() {
        if (cachedFriendCount != Long.MIN_VALUE) {
            return cachedFriendCount;
        }
        return cachedFriendCount = buildFriendQuery().buildCount().count();
    }

    /**
     * A null constraint returns early without querying. For example, "  Ann  Lee " trims to "Ann
     * Lee", and StringUtils.split drops the empty token to give ["Ann", "Lee"]. The patterns
     * become "Ann%" and "Lee%", and each is checked against FirstName and LastName.
     */
    public List<User> searchUsers(String constraint, boolean friendsOnly) {
        if (constraint == null) return Lists.newArrayList();
        constraint = constraint.trim();
        if (constraint.indexOf(" ") > -1) {
            String[] terms = StringUtils.split(constraint, " ");
            QueryBuilder<User> builder;
            if (friendsOnly) {
                builder = buildFriendQuery();
            } else {
                builder = DatabaseHelper.getInstance().getDaoSession().getUserDao().queryBuilder();
            }
            for (String term : terms) {
                term = term + "%";
                builder.a(builder.b(UserDao.Properties.FirstName.a(term), UserDao.Properties.LastName.a(term)));
            }

            String currentId = UserSession.getInstance().getUserId();
            if (StringUtils.isNotBlank(currentId)) {
                builder.a(UserDao.Properties.Id.b(currentId));
            }

            // The friends builder already orders by name. The general search also sorts on
            // IsFriend first.
            if (!friendsOnly) {
                builder.b(UserDao.Properties.IsFriend).a(UserDao.Properties.FirstName, UserDao.Properties.LastName);
            }

            return builder.build().list();
        }
        // single term: reuse a pooled prepared query and only rebind its name parameters
        ReusableQuery<Query<User>> queryHolder;
        if (friendsOnly) {
            queryHolder = searchFriendsLimitedCache;
        } else {
            queryHolder = searchAllCache;
        }
        Query<User> query = queryHolder.acquire();
        try {
            String term = constraint + "%";
            // The positions differ because the friend query has one extra condition ahead of the
            // names. See buildSearchLimitedQuery and buildSearchAllQuery.
            query.setParameter(friendsOnly ? 1 : 0, term);
            query.setParameter(friendsOnly ? 2 : 1, term);
            return query.list();
        } finally {
            // Released in finally so the pooled query goes back even when the query throws.
            queryHolder.release(query);
        }
    }

    @Override
    protected void clearCache() {
        // me is cleared first, so the next getMe reloads from the fresh store.
        me = null;
        super.clearCache();
    }

    @Override
    protected Cache<String, User> createStore() {
        return new DaoCache<String, User>(DatabaseHelper.getInstance().getDaoSession().getUserDao());
    }

    private static QueryBuilder<User> buildFriendQuery() {
        return DatabaseHelper.getInstance().getDaoSession().getUserDao().queryBuilder().
                a(UserDao.Properties.IsFriendOrOutgoingRequest.a(true)).a(UserDao.Properties.FirstName, UserDao.Properties.LastName);
    }

    /**
     * Contacts are rows whose ContactState passes both conditions, ordered by name.
     */
    private static QueryBuilder<User> buildContactQuery() {
        QueryBuilder<User> builder = DatabaseHelper.getInstance().getDaoSession().getUserDao().queryBuilder();
        builder.a(builder.c(UserDao.Properties.ContactState.b(), UserDao.Properties.ContactState.b(0))).
                a(UserDao.Properties.FirstName, UserDao.Properties.LastName);
        return builder;
    }

    public long countUsersWithNewStory() {
        QueryBuilder<User> builder = DatabaseHelper.getInstance().getDaoSession().getUserDao().queryBuilder();
        builder.a(builder.c(UserDao.Properties.HasNewStory.b(), UserDao.Properties.HasNewStory.b(0), UserDao.Properties.IsFriend.a(true)));
        return builder.k();
    }
}
