/*
 * Keeps the stored users, the signed-in user and the friend and request lists, over the greenDAO
 * user table and a DaoCache store. The static block prepares the fixed queries and four pools of
 * search queries, then builds the single instance, which registers on the default EventBus. Bus
 * events reset cachedFriendCount when a friendship changes and drop the memory cache when the
 * database is cleared. me holds the signed-in user: getMe and loadMe fill it, save swaps in newer
 * copies, and clearCache empties it. searchUsers takes a pooled prepared query for a single word
 * and builds a new query when there are several.
 */
package com.path.model;

import com.path.common.util.guava.Lists;

import android.database.Cursor;

import com.path.PathApiClient;
import com.path.base.UserSession;
import com.path.base.events.application.DatabaseClearedEvent;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class UserModel extends BaseModel<String, User> {
    /**
     * All prepared queries are static and built in the static block below, before the instance
     * exists, so the database helper must be ready the first time this class is used.
     */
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
    /**
     * Set from the cache or the store, replaced by a newer save of the same id, and cleared with
     * the memory cache.
     */
    private User me;
    // Long.MIN_VALUE marks the cached count as stale
    private long cachedFriendCount = Long.MIN_VALUE;

    /**
     * Friend-or-outgoing users with the first-name and last-name patterns as parameters 1 and 2
     * (parameter 0 is the friend flag), capped at 20 rows.
     */
    private static Query buildSearchLimitedQuery() {
        return buildFriendQuery().whereOr
                (UserDao.Properties.FirstName.like("term1"), UserDao.Properties.LastName.like("term2")).
                limit(20).build();
    }

    /**
     * At most 8 friends, in name order.
     */
    private static Query buildTopFriendsQuery() {
        return DatabaseHelper.getInstance().getDaoSession().getUserDao().queryBuilder().
                where(UserDao.Properties.IsFriend.eq(true)).limit
                (8).orderAsc(UserDao.Properties.FirstName, UserDao.Properties.LastName).build();
    }
    private static Query buildTopOutgoingQuery() {
        // At most 8 users with a pending outgoing request who are not yet friends.
        return DatabaseHelper.getInstance().getDaoSession().getUserDao().queryBuilder().
                where(UserDao.Properties.IsFriend.notEq(true), new WhereCondition[]{UserDao.Properties.IsOutgoingRequest.eq(true)}).limit(8).build();
    }

    private static Query buildSearchAllQuery() {
        QueryBuilder<User> builder = DatabaseHelper.getInstance().getDaoSession().getUserDao().queryBuilder();
        // The two name patterns come first, as parameters 0 and 1, which searchUsers relies on
        // when it binds them.
        builder.whereOr(UserDao.Properties.FirstName.like("term1"), UserDao.Properties.LastName.like("term2"));

        // The signed-in id is read when this query is built, so each pooled instance leaves out
        // the user who was signed in at that moment.
        String currentId = UserSession.getInstance().getUserId();
        if (StringUtils.isNotBlank(currentId)) {
            builder.where(UserDao.Properties.Id.notEq(currentId));
        }

        // Friends are listed before non-friends, then by name, up to 20 rows.
        return builder.orderDesc(UserDao.Properties.IsFriend).orderAsc(UserDao.Properties.FirstName, UserDao.Properties.LastName).limit(20).build();
    }

    static {
        // Friends and outgoing requests that are not in the aggregated inner circle, in name
        // order.
        friendOrOutgoingQuery = DatabaseHelper.getInstance().getDaoSession().getUserDao().queryBuilder().
                where(UserDao.Properties.IsFriendOrOutgoingRequest.eq(true)).where(UserDao.Properties.AggregatedInnerCircle.eq(false)).
                orderAsc(UserDao.Properties.FirstName, UserDao.Properties.LastName).build();
        allFriendsQuery = buildFriendQuery().build();
        premiumFriendsQuery = buildFriendQuery().where(UserDao.Properties.AccountType.eq(User.AccountType.premium_v1.ordinal())).build();
        nonPremiumFriendsQuery = buildFriendQuery().where(UserDao.Properties.AccountType.notEq(User.AccountType.premium_v1.ordinal())).build();
        contactsQuery = buildContactQuery().build();

        searchFriendsLimitedCache = new ReusableQuery<Query<User>>(new QueryFactory<Query<User>>() {
            @Override
            public Query<User> getQuery() { return buildSearchLimitedQuery(); }
        });
        topFriendsCache = new ReusableQuery<Query<User>>(new QueryFactory<Query<User>>() {
            @Override
            public Query<User> getQuery() { return buildTopFriendsQuery(); }
        });
        topOutgoingCache = new ReusableQuery<Query<User>>(new QueryFactory<Query<User>>() {
            @Override
            public Query<User> getQuery() { return buildTopOutgoingQuery(); }
        });
        searchAllCache = new ReusableQuery<Query<User>>(new QueryFactory<Query<User>>() {
            @Override
            public Query<User> getQuery() { return buildSearchAllQuery(); }
        });
        // Created last, so every static query and pool already exists when the constructor runs.
        instance = new UserModel();
    }

    /**
     * Registers for the events that reset cachedFriendCount, and for the wipe of the tables at a login.
     */
    private UserModel() {
        // Registering here ties the singleton to the default bus for the life of the process; the
        // onEvent methods below receive these four event types.
        de.greenrobot.event.EventBus.getDefault().register(this, UpdatingUserEvent.class, UpdatedUserEvent.class, FriendListUpdatedEvent.class,
                DatabaseClearedEvent.class);
    }

    public static UserModel getInstance() {
        return instance;
    }

    @Override
    protected User fetch(String userId) {
        // Asks the server for the user; fetchUser saves the result, but this method does not.
        return PathApiClient.getInstance().getUser(userId).user;
    }

    /**
     * Loads the user from the server and saves it; a failed load throws.
     */
    public User fetchUser(String userId) {
        User user = fetch(userId);
        if (user != null) {
            save(user);
        }
        return user;
    }

    @Override
    protected String getKey(User user) {
        return user.getId();
    }

    /**
     * A newer copy of the signed-in user (a fetch's) also becomes me, so getMe does not keep the
     * copy read before it.
     */
    @Override
    public User save(User user, boolean updateMemoryCache) {
        // Only replaces a me that is already loaded; while me is null, saving the signed-in user
        // leaves it null.
        if (user != null && me != null && me.id.equals(user.id)) {
            me = user;
        }
        return super.save(user, updateMemoryCache);
    }

    public void onEvent(DatabaseClearedEvent event) { // a login wipes the tables: the users held in memory go with them
        clearCache();
    }

    public void onEvent(FriendListUpdatedEvent event) {
        // Long.MIN_VALUE makes the next getCachedFriendCount run the count query again.
        cachedFriendCount = Long.MIN_VALUE;
    }

    public void onEvent(UpdatingUserEvent event) {
        invalidateFriendCache(event.getType());
    }

    public void onEvent(UpdatedUserEvent event) {
        invalidateFriendCache(event.getType());
    }

    private void invalidateFriendCache(UserEvent.Type type) {
        // Only changes to friendships reset the count; every other event type leaves it as it is.
        switch (type) {
            case AcceptFriendRequest:
            case RejectFriendRequest:
            case AddFriend:
            case RemoveFriend:
            case CancelFriendRequest:
                cachedFriendCount = Long.MIN_VALUE;
            // The five cases above fall through to here, where nothing more is done.
            default:
        }
    }

    public List<User> getUsers(Collection<String> userIds) {
        // A null or empty collection gives every friend or outgoing request, not an empty list.
        return buildUsersQuery(userIds).list();
    }

    /**
     * The stored users among the ids, by id; ids with no stored user are left out, and a null or empty id
     * collection gives an empty map (not every friend, as getUsers gives).
     */
    public Map<String, User> getUserMap(Collection<String> userIds) {
        Map<String, User> users = new HashMap<String, User>();
        if (userIds == null || userIds.isEmpty()) {
            return users;
        }
        // Saved by id, so the map has at most one user per id.
        for (User user : getUsers(userIds)) {
            users.put(user.getId(), user);
        }
        return users;
    }

    /**
     * The stored friends whose ids are not among the excluded ones; null or empty excludes none.
     */
    public LazyList<User> getUsersLazy(Collection<String> excludedIds) {
        if (excludedIds == null || excludedIds.size() < 1) {
            // An empty or null exclusion set uses the shared prepared all-friends query.
            return buildUsersQuery(excludedIds).listLazy();
        }
        return buildFriendQuery().where(UserDao.Properties.Id.notIn(excludedIds)).build().listLazy();
    }

    private Query<User> buildUsersQuery(Collection<String> userIds) {
        if (userIds == null || userIds.size() < 1) {
            // forCurrentThread gives a query instance for the calling thread, so the shared static
            // query can be used from any thread.
            return allFriendsQuery.forCurrentThread();
        } else {
            // A non-empty id list builds a new query on each call, limited to friends or outgoing
            // requests and in name order.
            return buildFriendQuery().where(UserDao.Properties.Id.in(userIds)).build();
        }
    }

    public LazyList<User> getFriendsLazy(FriendList friendList) {
        // Unlike getUsers, the ids are not filtered to friends, and the list is lazy, so the
        // caller must close it.
        return buildFriendsQuery(friendList.friendIds).listLazy();
    }

    public List<User> getFriends(FriendList friendList) {
        return buildFriendsQuery(friendList.friendIds).list();
    }

    private Query<User> buildFriendsQuery(List<String> friendIds) {
        QueryBuilder<User> builder = DatabaseHelper.getInstance().getDaoSession().getUserDao().queryBuilder();
        // Every stored user whose id is in the list, in name order, whatever their friend flags
        // are.
        builder.where(UserDao.Properties.Id.in(friendIds)).orderAsc(UserDao.Properties.FirstName, UserDao.Properties.LastName);
        return builder.build();
    }

    public List<User> getIncomingRequests() {
        // Users who asked to be friends and are not friends yet.
        return DatabaseHelper.getInstance().getDaoSession().getUserDao().queryBuilder().
                where(UserDao.Properties.IsFriend.notEq(true)).where(UserDao.Properties.IsIncomingRequest.eq(true)).list();
    }

    public List<User> getOutgoingRequests() {
        return DatabaseHelper.getInstance().getDaoSession().getUserDao().queryBuilder().
                where(UserDao.Properties.IsFriend.notEq(true)).where(UserDao.Properties.IsOutgoingRequest.eq(true)).list();
    }

    public boolean hasOutgoingRequests() {
        // limit(1) stops the count after the first match, which is all this check needs.
        return (DatabaseHelper.getInstance().getDaoSession().getUserDao().queryBuilder().
                where(UserDao.Properties.IsFriend.notEq(true)).where(UserDao.Properties.IsOutgoingRequest.eq(true)).
                limit(1).count() > 0);
    }

    public List<User> getInnerCircle(boolean localChanges) {
        return buildInnerCircleQuery(localChanges).list();
    }

    private QueryBuilder<User> buildInnerCircleQuery(boolean localChanges) {
        QueryBuilder<User> builder = DatabaseHelper.getInstance().getDaoSession().getUserDao().queryBuilder();

        if (localChanges) {
            // A SQL equality never matches NULL, so this pair of conditions keeps inner-circle
            // users whose PendingInnerCircleUpdate is set to either value and drops those where it
            // is unset.
            builder.where(UserDao.Properties.InnerCircle.eq(true),
                    builder.or(UserDao.Properties.PendingInnerCircleUpdate.eq(true), UserDao.Properties.PendingInnerCircleUpdate.eq(false)));
        } else {
            // Without local changes, the aggregated inner-circle flag decides.
            builder.where(UserDao.Properties.AggregatedInnerCircle.eq(true));
        }
        // In both cases only friends or users with an outgoing request are kept.
        builder.where(builder.or(UserDao.Properties.IsFriend.eq(true), UserDao.Properties.IsOutgoingRequest.eq(true)));
        builder.orderAsc(UserDao.Properties.FirstName, UserDao.Properties.LastName);
        return builder;
    }

    public List<String> getAggregatedInnerCircleIds() {
        // Raw SQL reads only the id column, without loading whole user rows.
        String sql = "SELECT " + UserDao.Properties.Id.columnName + " FROM " + UserDao.TABLENAME
                + " WHERE " + UserDao.Properties.AggregatedInnerCircle.columnName + " = ?";
        // Booleans are stored as 1 or 0, so "1" selects users in the aggregated inner circle.
        String[] selectionArgs = {"1"};
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper.getInstance().getDaoSession().getUserDao().getDatabase().rawQuery(sql, selectionArgs);
            int count = cursor.getCount();
            // The list is sized to the row count before it is filled.
            List<String> ids = new ArrayList<String>(count);
            if (cursor.moveToFirst()) {
                do {
                    ids.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
            return ids;
        } finally {
            // Runs on the normal path and after an exception, so the cursor is always closed once
            // it was opened.
            if (cursor != null) cursor.close();
        }
    }

    private Query<User> buildContactsQuery(Collection<String> userIds) {
        if (userIds == null || userIds.size() < 1) {
            // Contacts are users whose ContactState is set and not 0; with no ids, the shared
            // prepared query lists all of them.
            return contactsQuery.forCurrentThread();
        } else {
            return buildContactQuery().where(UserDao.Properties.Id.in(userIds)).build();
        }
    }

    public LazyList<User> getContactsLazy(Collection<String> userIds) {
        return buildContactsQuery(userIds).listLazy();
    }

    public long countFriends() {
        // Counts IsFriend only, whereas getCachedFriendCount also counts outgoing requests.
        return DatabaseHelper.getInstance().getDaoSession().getUserDao().queryBuilder().where(UserDao.Properties.IsFriend.eq(true)).count();
    }

    public long countInnerCircle() {
        return DatabaseHelper.getInstance().getDaoSession().getUserDao().queryBuilder().where(UserDao.Properties.AggregatedInnerCircle.eq(true)).count();
    }

    public void fetchMeIfMissing() {
        if (me == null) {
            // Queues a background fetch and returns at once; me stays null until something later
            // fills it.
            NormalJobManager.getInstance().addJob(FetchUserJob.create(UserSession.getInstance().getUserId(), false));
        }
    }

    public void refreshMe() {
        // Takes the signed-in user from the cache, replacing me even when the result is null.
        me = getCached(UserSession.getInstance().getUserId());
    }

    public User getMe() {
        if (me == null) {
            try {
                // A failure is logged and null is returned; me stays null, so the next call tries
                // again.
                me = get(UserSession.getInstance().getUserId(), true);
            } catch (Exception e) {
                Logger.error(e, "error while getting me");
            }
        }
        return me;
    }

    public User peekMe() {
        // Gives me as it is, without any lookup.
        return me;
    }

    public User loadMe() {
        if (me == null) {
            // Like getMe, but it uses getCached instead of get.
            me = getCached(UserSession.getInstance().getUserId());
        }
        return me;
    }

    public long getCachedFriendCount() {
        // Long.MIN_VALUE means stale; a real count can never equal it, so any stored count is
        // returned as it is.
        if (cachedFriendCount != Long.MIN_VALUE) {
            return cachedFriendCount;
        }
        // Counts friends and outgoing requests, then stores the result until a friendship event
        // resets it.
        return cachedFriendCount = buildFriendQuery().buildCount().count();
    }

    public List<User> searchUsers(String constraint, boolean friendsOnly) {
        if (constraint == null) return Lists.newArrayList();
        constraint = constraint.trim();
        // For several words, each word must prefix the first or last name: "ann sm" gives (first
        // LIKE 'ann%' OR last LIKE 'ann%') AND (first LIKE 'sm%' OR last LIKE 'sm%').
        if (constraint.indexOf(" ") > -1) {
            // StringUtils.split skips empty pieces, so repeated spaces produce no empty terms.
            String[] terms = StringUtils.split(constraint, " ");
            QueryBuilder<User> builder;
            if (friendsOnly) {
                builder = buildFriendQuery();
            } else {
                builder = DatabaseHelper.getInstance().getDaoSession().getUserDao().queryBuilder();
            }
            for (String term : terms) {
                term = term + "%";
                builder.where(builder.or(UserDao.Properties.FirstName.like(term), UserDao.Properties.LastName.like(term)));
            }

            String currentId = UserSession.getInstance().getUserId();
            if (StringUtils.isNotBlank(currentId)) {
                builder.where(UserDao.Properties.Id.notEq(currentId));
            }

            // A friends-only search keeps the name order from buildFriendQuery; a search of all
            // users puts friends first.
            if (!friendsOnly) {
                builder.orderDesc(UserDao.Properties.IsFriend).orderAsc(UserDao.Properties.FirstName, UserDao.Properties.LastName);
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
        // The query taken from the pool must go back in finally, whether list() succeeds or
        // throws.
        Query<User> query = queryHolder.acquire();
        try {
            String term = constraint + "%";
            // The name patterns sit after the friend flag in the friends query (parameters 1 and
            // 2) but come first in the query over all users (0 and 1). Searching "Jo" binds "Jo%"
            // to both.
            query.setParameter(friendsOnly ? 1 : 0, term);
            query.setParameter(friendsOnly ? 2 : 1, term);
            return query.list();
        } finally {
            queryHolder.release(query);
        }
    }

    @Override
    protected void clearCache() {
        // Drops me together with the cached users, so the next getMe reads it again.
        me = null;
        super.clearCache();
    }

    @Override
    protected Cache<String, User> createStore() {
        return new DaoCache<String, User>(DatabaseHelper.getInstance().getDaoSession().getUserDao());
    }

    private static QueryBuilder<User> buildFriendQuery() {
        // The base friend set: users who are friends or have an outgoing request, in name order.
        return DatabaseHelper.getInstance().getDaoSession().getUserDao().queryBuilder().
                where(UserDao.Properties.IsFriendOrOutgoingRequest.eq(true)).orderAsc(UserDao.Properties.FirstName, UserDao.Properties.LastName);
    }

    private static QueryBuilder<User> buildContactQuery() {
        QueryBuilder<User> builder = DatabaseHelper.getInstance().getDaoSession().getUserDao().queryBuilder();
        // A NULL or 0 ContactState means the user is not a contact.
        builder.where(builder.and(UserDao.Properties.ContactState.isNotNull(), UserDao.Properties.ContactState.notEq(0))).
                orderAsc(UserDao.Properties.FirstName, UserDao.Properties.LastName);
        return builder;
    }

    public long countUsersWithNewStory() {
        QueryBuilder<User> builder = DatabaseHelper.getInstance().getDaoSession().getUserDao().queryBuilder();
        // Friends whose HasNewStory is set and not 0.
        builder.where(builder.and(UserDao.Properties.HasNewStory.isNotNull(), UserDao.Properties.HasNewStory.notEq(0), UserDao.Properties.IsFriend.eq(true)));
        return builder.count();
    }

    /**
     * Whether any stored user has an inner circle change that the server has not confirmed yet.
     */
    public boolean hasPendingInnerCircleUpdates() {
        return DatabaseHelper.getInstance().getDaoSession().getUserDao().queryBuilder().
                where(UserDao.Properties.PendingInnerCircleUpdate.isNotNull()).limit(1).count() > 0;
    }

    /**
     * The stored user with this jabber id, or null.
     */
    public User findByJabberId(String jabberId) {
        return DatabaseHelper.getInstance().getDaoSession().getUserDao().queryBuilder().
                where(UserDao.Properties.JabberId.eq(jabberId)).limit(1).unique();
    }

    /**
     * The user with this jabber id: the stored one, else (when fetchIfMissing) the server's; null
     * when there is none.
     */
    public User getUserByJabberId(String jabberId, boolean fetchIfMissing) {
        // Delegates to MessageableLookup for this id; any result that is not a User gives null.
        com.path.server.path.model2.Messageable messageable = MessageableLookup.getInstance().resolveWithType(jabberId, fetchIfMissing, com.path.server.path.model2.Messageable.Type.USER);
        return messageable instanceof User ? (User) messageable : null;
    }
}
