/*
 * Resolves jabber ids to Messageable users or places by checking the shared jabber id cache first,
 * then the local user and place tables, then the web service. A cache entry holds only a type and
 * a model key, so a cache hit is loaded through the user or place model. Database hits are added
 * to the cache. Server results are also cached or stored through those models and then added to
 * the cache. The single-row jabber id queries are wrapped in ThreadSafePreparedQuery, and each
 * lookup borrows one with get and hands it back with release. The current user's jabber id is kept
 * in memory and is cleared, together with the jabber id cache, on every login and logout event.
 */
package com.path.model;

import com.path.base.BaseWebServiceClient;
import com.path.base.UserSession;
import com.path.base.events.user.UserLoggedInEvent;
import com.path.base.events.user.UserLoggedOutEvent;
import com.path.base.util.ThreadUtil;
import com.path.base.util.db.DbHelper;
import com.path.common.util.bugs.ErrorReporting;
import com.path.common.util.guava.Lists;
import com.path.common.util.guava.Sets;
import com.path.dao.FoursquarePlaceDao;
import com.path.dao.UserDao;
import com.path.server.path.model2.FoursquarePlace;
import com.path.server.path.model2.Messageable;
import com.path.server.path.model2.User;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.commons.lang3.StringUtils;

@Singleton
public class BaseMessageableModel {

    final BaseUserModel userModel;
    final FoursquarePlaceModel placeModel;
    final BaseWebServiceClient webServiceClient;
    final DbHelper dbHelper;

    /**
     * Remembered result of getMyJabberId; null means it has not been resolved yet, and clear()
     * resets it.
     */
    private String cachedJabberId;
    /**
     * Comes from JabberIdCache.getInstance() and maps a jabber id to a MessageableDaoEntry.
     */
    JabberIdCache jabberIdCache;

    /**
     * Each query has one JabberId condition at parameter index 0, which queryMessageable sets
     * before every run.
     */
    ThreadSafePreparedQuery<Query<? extends Messageable>> userQuery = null;
    ThreadSafePreparedQuery<Query<? extends Messageable>> placeQuery = null;

    private ThreadSafePreparedQuery.Builder<Query<? extends Messageable>> userQueryBuilder = new ThreadSafePreparedQuery.Builder<Query<? extends Messageable>>() {
        @Override
        public Query<? extends Messageable> create() {
            return buildQuery();
        }

        public Query<User> buildQuery() {
            final QueryBuilder<User> userQuery = dbHelper.getDaoSession().getUserDao().queryBuilder();
            // limit(1) keeps at most one row, so unique() in queryMessageable sees a single match
            // even if several users share the value.
            userQuery.where(UserDao.Properties.JabberId.eq("jid")).limit(1);
            return userQuery.build();
        }
    };

    private ThreadSafePreparedQuery.Builder<Query<? extends Messageable>> placeQueryBuilder = new ThreadSafePreparedQuery.Builder<Query<? extends Messageable>>() {
        @Override
        public Query<? extends Messageable> create() {
            return buildQuery();
        }

        public Query<FoursquarePlace> buildQuery() {
            final QueryBuilder<FoursquarePlace> placeQuery = dbHelper.getDaoSession().getFoursquarePlaceDao().queryBuilder();
            placeQuery.where(FoursquarePlaceDao.Properties.JabberId.eq("jid")).limit(1);
            return placeQuery.build();
        }
    };

    @Inject
    public BaseMessageableModel(final BaseUserModel userModel,
                                FoursquarePlaceModel placeModel,
                                BaseWebServiceClient webServiceClient,
                                DbHelper dbHelper,
                                EventBus eventBus) {
        this.userModel = userModel;
        this.placeModel = placeModel;
        this.webServiceClient = webServiceClient;
        this.dbHelper = dbHelper;

        jabberIdCache = JabberIdCache.getInstance();

        userQuery = new ThreadSafePreparedQuery<Query<? extends Messageable>>(userQueryBuilder);
        placeQuery = new ThreadSafePreparedQuery<Query<? extends Messageable>>(placeQueryBuilder);

        // Both handlers call clear(), so cached ids never carry over from one account to the next.
        eventBus.register(this, UserLoggedInEvent.class, UserLoggedOutEvent.class);
    }

    /**
     * Swallows any Throwable and returns null instead. Because fetchIfMissing is false, this
     * lookup never reaches the server.
     */
    public Messageable findMessageableQuietly(String jabberId) {
        try {
            return findMessageable(jabberId, false, null);
        } catch (Throwable t) {
            // don't need this exception here;
            return null;
        }
    }

    /**
     * Finds a {@link Messageable} by its jabber id, optionally fetching it from the server
     * when it is not stored locally.
     */
    public Messageable findMessageable(String jabberId, boolean fetchIfMissing, Messageable.Type type) {

        Messageable messageable = null;

        // On a cache hit the typed model's find decides whether to fetch. On a miss both tables
        // are queried, and the server is tried only when fetchIfMissing is set. The type hint
        // matters only on the server path. The method returns null when nothing is found.
        MessageableDaoEntry messageableEntry = jabberIdCache.getEntry(jabberId);
        if (messageableEntry != null) {
            messageable = findMessageableFromEntry(messageableEntry, fetchIfMissing);
        } else {
            // A null type makes queryMessageable search the users table first, then places.
            messageable = queryMessageable(jabberId, null);
            if (messageable != null) {
                jabberIdCache.putMessageable(messageable);
            } else if (fetchIfMissing) {
                messageable = fetchMessageable(jabberId, type);
            }
        }

        return messageable;
    }


    /**
     * Batch form of findMessageable. The result holds cached items first, then database users,
     * then places, then server results, so it does not follow input order. Ids found nowhere are
     * simply missing from the result.
     */
    public Collection<Messageable> findMessageables(Collection<String> jabberIds, boolean fetchIfMissing) {

        final Set<String> idsToQuery = Sets.newHashSet();
        final Collection<MessageableDaoEntry> cachedEntries = Lists.newArrayList();

        for (final String jabberId : jabberIds) {

            final MessageableDaoEntry messageableEntry = jabberIdCache.getEntry(jabberId);
            if (messageableEntry == null) {
                idsToQuery.add(jabberId);
            } else {
                cachedEntries.add(messageableEntry);
            }
        }

        final Collection<Messageable> result = loadFromEntries(cachedEntries);

        // Example: for ids {a, b, c}, where a is cached and b is in the users table, idsToQuery
        // shrinks to {c}. Only c goes to the server, and only when fetchIfMissing is true.
        if (idsToQuery.size() > 0) {

            final List<Messageable> dbResults = Lists.newArrayList();
            dbResults.addAll(buildUserQuery(idsToQuery).list());
            dbResults.addAll(buildPlaceQuery(idsToQuery).list());
            for (final Messageable messageable : dbResults) {
                jabberIdCache.putMessageable(messageable);
                // Removing each id found in the database leaves only the leftover ids for the
                // server fetch below.
                idsToQuery.remove(messageable.getJabberId());
                result.add(messageable);
            }
        }

        if (idsToQuery.size() > 0 && fetchIfMissing) {
            result.addAll(fetchMessageablesByJabberIds(idsToQuery));
        }
        return result;
    }

    /**
     * Tries the typed endpoint first: getUser for USER, getVenue for PLACE. Any exception there is
     * reported and then falls through to the generic jabber id lookup. An exception from that
     * lookup propagates to the caller. A null type skips straight to the lookup.
     */
    public Messageable fetchMessageable(String messageableId, Messageable.Type type) {
        Messageable messageable = null;

        if (type != null) {
            try {
                switch (type) {
                    case USER:
                        messageable = webServiceClient.getUser(messageableId).getUser();
                        break;
                    case PLACE:
                        messageable = webServiceClient.getVenue(messageableId);
                        break;
                }
            } catch (Exception e) {
                // The error is reported rather than rethrown so the lookup fallback below still
                // runs.
                ErrorReporting.report(e);
            }
        }

        if (messageable == null) {
            // fall back to looking it up by jabber id
            messageable = webServiceClient.lookupMessageables(Lists.newArrayList(messageableId)).getByJabberId(messageableId);
        }

        if (messageable != null) {
            // Stores the object in the typed model first, so a later cache hit can load it back by
            // key.
            cacheMessageable(messageable);
            jabberIdCache.putMessageable(messageable);
        }
        return messageable;
    }


    /**
     * Sends one lookup request for all ids. Results are persisted by type through saveMessageables
     * and then cached. Ids the server does not return are left out.
     */
    public Collection<Messageable> fetchMessageablesByJabberIds(Collection<String> jabberIds) {
        final Collection<Messageable> result = webServiceClient.lookupMessageables(jabberIds).getAllByJabberIds(jabberIds).values();

        saveMessageables(result);

        jabberIdCache.putAll(result);
        return result;
    }

    /**
     * Uses the cached type and key to ask the matching model. Any type other than USER or PLACE
     * throws IllegalStateException.
     */
    private Messageable findMessageableFromEntry(final MessageableDaoEntry entry, boolean fetchIfMissing) {
        Messageable messageable = null;

        switch (entry.getType()) {
            case USER:
                messageable = (Messageable) userModel.find(entry.getId(), fetchIfMissing);
                break;
            case PLACE:
                messageable = (Messageable) placeModel.find(entry.getId(), fetchIfMissing);
                break;
            default:
                throw new IllegalStateException(String.format("Type %s is not a valida Messageable type", entry.getType()));

        }

        return messageable;
    }


    /**
     * Groups keys by type so each model loads its batch in one call. Entries of any other type are
     * skipped.
     */
    private Collection<Messageable> loadFromEntries(final Collection<MessageableDaoEntry> entries) {
        final Collection<Messageable> result = Lists.newArrayList();

        final Collection<String> userIds = Lists.newArrayList();
        final Collection<String> placeIds = Lists.newArrayList();

        for (final MessageableDaoEntry entry : entries) {
            switch (entry.getType()) {
                case USER:
                    userIds.add(entry.getId());
                    break;
                case PLACE:
                    placeIds.add(entry.getId());
                    break;
            }
        }

        result.addAll(userModel.loadAll(userIds));
        result.addAll(placeModel.loadAll(placeIds));

        return result;
    }

    /**
     * Runs the chosen queries in order and stops at the first non-null row. Each borrowed Query
     * goes back through release after its run.
     */
    private Messageable queryMessageable(String jabberId, Messageable.Type type) {

        Messageable messageable = null;
        final List<ThreadSafePreparedQuery<Query<? extends Messageable>>> queryList = Lists.newArrayList();

        if (type == null) {
            queryList.add(userQuery);
            queryList.add(placeQuery);
        } else {
            switch (type) {
                case USER:
                    queryList.add(userQuery);
                    break;
                case PLACE:
                    queryList.add(placeQuery);
                    break;
            }
        }

        for (final ThreadSafePreparedQuery<Query<? extends Messageable>> query : queryList) {
            Query<? extends Messageable> q = query.get();
            // Index 0 is the JabberId equality built in buildQuery.
            q.setParameter(0, jabberId);
            messageable = q.unique();
            query.release(q);

            if (messageable != null) {
                break;
            }
        }

        return messageable;
    }


    /**
     * Built fresh on each call, without the prepared-query pool, because the IN list changes with
     * the ids passed.
     */
    private Query<FoursquarePlace> buildPlaceQuery(Collection<String> jabberIds) {

        final QueryBuilder<FoursquarePlace> placeQueryBuilder = dbHelper.getDaoSession().getFoursquarePlaceDao().queryBuilder();
        placeQueryBuilder.where(FoursquarePlaceDao.Properties.JabberId.in(jabberIds));

        return placeQueryBuilder.build();
    }

    private Query<User> buildUserQuery(Collection<String> jabberIds) {

        final QueryBuilder<User> userQueryBuilder = dbHelper.getDaoSession().getUserDao().queryBuilder();
        userQueryBuilder.where(UserDao.Properties.JabberId.in(jabberIds));

        return userQueryBuilder.build();
    }

    /**
     * Tries the session's messaging id first. If that is null, it reads the locally stored current
     * user, without any network call, but only when logged in. A blank jabber id is not stored, so
     * the lookup repeats on the next call.
     */
    public String getMyJabberId() {
        // cached until the next login or logout
        if (cachedJabberId == null) {
            cachedJabberId = UserSession.getInstance().getMessagingId();
            if (cachedJabberId == null) {

                User me = null;
                if (UserSession.getInstance().isLoggedIn()) {
                    me = userModel.loadMe();
                }
                if (me != null && StringUtils.isNotBlank(me.getJabberId())) {
                    cachedJabberId = me.getJabberId();
                }
            }
        }

        return cachedJabberId;
    }

    /**
     * Get this user's jabber id, or hit the server to find out.
     */
    public String getMyJabberIdOrFetch() {

        String jabberId = getMyJabberId();
        // Reaches the server through getMe only when off the main thread. On the main thread an
        // unknown id stays null.
        if (jabberId == null && !ThreadUtil.isMainThread()) {
            User me = userModel.getMe();
            if (me != null && StringUtils.isNotBlank(me.getJabberId())) {
                cachedJabberId = me.getJabberId();
            }
        }

        // Returns the field rather than the local variable, so an id found through getMe is
        // returned.
        return cachedJabberId;
    }

    /**
     * The casts rely on getType matching the object's class. Any type other than USER or PLACE
     * throws IllegalStateException.
     */
    public void cacheMessageable(final Messageable messageable) {

        switch (messageable.getType()) {
            case USER:
                userModel.cache((User) messageable);
                break;
            case PLACE:
                placeModel.cache((FoursquarePlace) messageable);
                break;
            default:
                throw new IllegalStateException(String.format("Unknown Messageable type: %s", messageable.getType()));
        }
    }

    /**
     * Splits the input by type and stores each non-empty group in one call. Types other than USER
     * and PLACE are ignored.
     */
    public void saveMessageables(Collection<Messageable> messageables) {

        final List<User> users = Lists.newArrayList();
        final List<FoursquarePlace> places = Lists.newArrayList();

        for (final Messageable messageable : messageables) {
            switch (messageable.getType()) {
                case USER:
                    users.add((User) messageable);
                    break;
                case PLACE:
                    places.add((FoursquarePlace) messageable);
                    break;
            }
        }

        if (users.size() > 0) {
            userModel.store(users);
        }

        if (places.size() > 0) {
            placeModel.store(places);
        }
    }

    @SuppressWarnings("unused")
    public final void onEvent(UserLoggedOutEvent event) {
        clear();
    }

    @SuppressWarnings("unused")
    public final void onEvent(UserLoggedInEvent event) {
        clear();
    }

    /**
     * After this, the next lookup resolves the jabber id again for whichever account is now
     * active.
     */
    public void clear() {
        jabberIdCache.clear();
        cachedJabberId = null;
    }

    /**
     * Immutable pair of a Messageable type and its model key. It lets a cache hit go to userModel
     * or placeModel instead of running a jabber id query.
     */
    public static class MessageableDaoEntry {

        private final Messageable.Type type;
        private final String id;

        public MessageableDaoEntry(Messageable.Type type, String id) {
            this.type = type;
            this.id = id;
        }

        public Messageable.Type getType() {
            return type;
        }

        public String getId() {
            return id;
        }
    }
}
