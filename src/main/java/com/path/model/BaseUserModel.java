/*
 * Keeps User entities in a BaseModel store keyed by user id and fetches them through getUser. On
 * top of that it remembers the current user in me. It also keeps a friend-or-request count, which
 * friend-related user events clear. Name search uses one of two pooled prefix queries, over all
 * users or over friends and outgoing requests only, or builds a new query when the search has
 * several words. resetCaches clears me and the count before the base reset.
 */
package com.path.model;

import com.path.base.App;
import com.path.base.BaseWebServiceClient;
import com.path.base.UserSession;
import com.path.base.events.user.UpdatedUserEvent;
import com.path.base.events.user.UpdatingUserEvent;
import com.path.base.events.user.UserEvent;
import com.path.base.jobs.JobManager;
import com.path.base.jobs.user.FetchUserJob;
import com.path.base.util.db.DbHelper;
import com.path.common.util.Ln;
import com.path.common.util.guava.Lists;
import com.path.dao.UserDao;
import com.path.server.path.model2.SupportsUpdateNotNull;
import com.path.server.path.model2.User;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.commons.lang3.StringUtils;

@Singleton
public class BaseUserModel extends BaseModel {

    final UserSession userSession;
    final JobManager jobManager;
    final BaseWebServiceClient webServiceClient;

    /**
     * Filled by getMe or loadMe and cleared by resetCaches.
     */
    User me;
    /**
     * Null means the next getFriendOrRequestCount recounts from the database.
     */
    Long cachedFriendCount;
    ThreadSafePreparedQuery<Query<User>> userPrefixQuery = null;
    ThreadSafePreparedQuery<Query<User>> userPrefixQueryAlt = null;

    /**
     * Only these event types change the friend set; any other type leaves cachedFriendCount as it
     * is.
     */
    List<UserEvent.Type> friendEventTypes = Lists.newArrayList(UserEvent.Type.AcceptFriendRequest,
            UserEvent.Type.RejectFriendRequest,
            UserEvent.Type.AddFriend,
            UserEvent.Type.RemoveFriend,
            UserEvent.Type.CancelFriendRequest);

    ThreadSafePreparedQuery.Builder<Query<User>> userSearchBuilder = new ThreadSafePreparedQuery.Builder<Query<User>>() {
        @Override
        public Query<User> create() {
            return buildQuery();
        }

        public Query<User> buildQuery() {

            final QueryBuilder<User> builder = dbHelper.getDaoSession().getUserDao().queryBuilder();
            // First and last name LIKE parameters sit at indexes 0 and 1, which queryUsersByPrefix
            // fills with the same prefix pattern.
            builder.whereOr(UserDao.Properties.FirstName.like("term1"), UserDao.Properties.LastName.like("term2"));

            final String myUserId = UserSession.getInstance().getUserId();
            if (StringUtils.isNotBlank(myUserId)) {
                builder.where(UserDao.Properties.Id.notEq(myUserId));
            }

            // sort by friendship then names (alphabetically)
            builder.orderDesc(UserDao.Properties.IsFriend).orderAsc(UserDao.Properties.FirstName, UserDao.Properties.LastName).limit(20);

            return builder.build();
        }
    };

    ThreadSafePreparedQuery.Builder<Query<User>> userSearchBuilderAlt = new ThreadSafePreparedQuery.Builder<Query<User>>() {
        @Override
        public Query<User> create() {
            return buildQuery();
        }

        public Query<User> buildQuery() {

            // The friends builder already adds one condition at index 0, so the name parameters
            // move to indexes 1 and 2.
            final QueryBuilder<User> builder = buildFriendsQueryBuilder();
            builder.whereOr(UserDao.Properties.FirstName.like("term1"), UserDao.Properties.LastName.like("term2")).limit(20);

            return builder.build();
        }
    };

    @Override
    protected SupportsUpdateNotNull fetchFromServer(Object s, BaseWebServiceClient webServiceClient) {
        return fetchUser((String) s, webServiceClient);
    }

    @Override
    protected Object getKey(SupportsUpdateNotNull user) {
        return getUserKey((User) user);
    }

    /**
     * Unchecked cast: returns whatever App holds for BaseUserModel, typed as the subclass the
     * caller expects.
     */
    public static <T extends BaseUserModel> T getInstance() {
        return (T) App.get(BaseUserModel.class);
    }

    @Inject
    public BaseUserModel(JobManager jobManager, EventBus eventBus, DbHelper dbHelper, final UserSession userSession, final BaseWebServiceClient webServiceClient) {
        super(jobManager, eventBus, dbHelper);
        this.jobManager = jobManager;
        this.userSession = userSession;
        this.webServiceClient = webServiceClient;

        eventBus.register(this, UpdatingUserEvent.class, UpdatedUserEvent.class);

        userPrefixQuery = new ThreadSafePreparedQuery<Query<User>>(userSearchBuilder);
        userPrefixQueryAlt = new ThreadSafePreparedQuery<Query<User>>(userSearchBuilderAlt);
    }

    @SuppressWarnings("unused")
    public void onEvent(UpdatingUserEvent event) {
        handleFriendEvent(event.getType());
    }

    @SuppressWarnings("unused")
    public void onEvent(UpdatedUserEvent event) {
        handleFriendEvent(event.getType());
    }

    public long countFriends() {
        return dbHelper.getDaoSession()
                .getUserDao()
                .queryBuilder()
                .where(UserDao.Properties.IsFriend.eq(true))
                .count();
    }

    public long countInnerCircleUsers() {
        return dbHelper.getDaoSession()
                .getUserDao()
                .queryBuilder()
                .where(UserDao.Properties.AggregatedInnerCircle.eq(true))
                .count();
    }


    /**
     * Dropping the count makes the next getFriendOrRequestCount query the database again.
     */
    private void handleFriendEvent(UserEvent.Type type) {
        if (friendEventTypes.contains(type)) {
            cachedFriendCount = null;
        }
    }

    @Override
    protected DataStore<String, User> createDataStore() {
        return new DaoDataStore<String, User>(dbHelper.getDaoSession().getUserDao()) {
            @Override
            protected DeleteQuery<User> createGcQuery(int i) {
                return null;
            }
        };
    }

    protected User fetchUser(String userId, BaseWebServiceClient client) {
        return client.getUser(userId).getUser();
    }

    protected String getUserKey(User user) {
        return user.getId();
    }

    /**
     * Queues a background FetchUserJob only while me is unset, and returns without waiting for it.
     */
    public void scheduleFetchMe() {
        // fetch if not pre-fetched
        if (me == null) {
            jobManager.addJob(FetchUserJob.create(userSession.getUserId(), false));
        }
    }

    /**
     * find with fetch enabled may call the server. Errors are logged and null is returned, leaving
     * me unset so the next call tries again.
     */
    public User getMe() {
        if (me == null) {
            try {
                me = (User) find(userSession.getUserId(), true);
            } catch (Exception e) {
                Ln.e(e, "error while getting me");
            }
        }
        return me;
    }

    public User getCachedMe() {
        return me;
    }

    /**
     * Reads only the local store through load, so it never triggers a fetch.
     */
    public User loadMe() {
        if (me == null) {
            me = (User) load(userSession.getUserId());
        }
        return me;
    }

    /**
     * Counts friends plus outgoing requests, unlike countFriends. The number stays cached until a
     * friend event or resetCaches.
     */
    public long getFriendOrRequestCount() {
        if (cachedFriendCount != null) {
            return cachedFriendCount;
        }

        final QueryBuilder<User> builder = buildFriendsQueryBuilder();

        cachedFriendCount = builder.buildCount().count();
        return cachedFriendCount;
    }

    /**
     * A null term gives an empty list. A term that still contains a space after trimming is split
     * into words, and each word must prefix-match the first or last name. Otherwise one prefix
     * query runs, limited to 20 rows. Example: "ann lee" requires (first LIKE 'ann%' or last LIKE
     * 'ann%') and (first LIKE 'lee%' or last LIKE 'lee%').
     */
    public List<User> searchUsers(String terms, boolean searchOnlyFriends) {
        List<User> result;
        if (terms == null) {
            result = Lists.newArrayList();
        } else {
            terms = terms.trim();
            if (terms.indexOf(" ") > -1) {
                result =  searchUsersByTerms(StringUtils.split(terms, " "), searchOnlyFriends);
            } else {
                result =  queryUsersByPrefix(terms, searchOnlyFriends);
            }
        }

        return result;
    }

    private List<User> queryUsersByPrefix(String searchTerm, boolean searchOnlyFriends) {

        final ThreadSafePreparedQuery<Query<User>> queryWrapper = searchOnlyFriends ? userPrefixQueryAlt : userPrefixQuery;
        final Query<User> query = queryWrapper.get();

        // Offset for the friends condition that comes first in the friends-only query.
        final int pos = (searchOnlyFriends) ? 1 : 0;

        try {
            // Example: "jo" becomes "jo%", which matches names starting with jo.
            final String term = searchTerm + "%";
            query.setParameter(pos, term);
            query.setParameter(pos + 1, term);
            return query.list();
        } finally {
            queryWrapper.release(query);
        }
    }

    private List<User> searchUsersByTerms(String[] terms, boolean searchOnlyFriends) {
        // Unlike the prefix path this has no row limit. It only excludes the current user here,
        // because the prefix queries do it at build time for the full search.
        final QueryBuilder<User> builder = searchOnlyFriends ? buildFriendsQueryBuilder() : dbHelper.getDaoSession().getUserDao().queryBuilder();
        for (String term : terms) {
            term += "%";
            builder.where(builder.or(UserDao.Properties.FirstName.like(term), UserDao.Properties.LastName.like(term)));
        }

        final String myUserId = UserSession.getInstance().getUserId();
        if (StringUtils.isNotBlank(myUserId)) {
            builder.where(UserDao.Properties.Id.notEq(myUserId));
        }

        // The friends builder already sorts by name, so only the full search needs friends-first
        // ordering.
        if (!searchOnlyFriends)
        {
            builder.orderDesc(UserDao.Properties.IsFriend).orderAsc(UserDao.Properties.FirstName, UserDao.Properties.LastName);
        }
        return builder.build().list();
    }

    protected QueryBuilder<User> buildFriendsQueryBuilder() {
        final QueryBuilder<User> builder = dbHelper.getDaoSession().getUserDao().queryBuilder();
        builder.where(UserDao.Properties.IsFriendOrOutgoingRequest.eq(true)).orderAsc(UserDao.Properties.FirstName, UserDao.Properties.LastName);
        return builder;
    }

    @Override
    protected void resetCaches() {
        me = null;
        cachedFriendCount = null;
        super.resetCaches();
    }
}
