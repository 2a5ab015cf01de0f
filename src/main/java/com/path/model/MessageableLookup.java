/*
 * Resolves jabber ids into Messageable users and places by checking an in-memory type cache, then
 * the local database, and optionally the API, writing what it finds back into the cache and
 * database. The cache maps a jabber id to a MessageableRef that gives its type, so cached ids are
 * loaded through UserModel or FoursquarePlaceModel, while uncached ids are looked up in both the
 * user and place tables. Single lookups reuse prebuilt one-row queries, and batch lookups build IN
 * queries on each call. The singleton clears the cache and the memoized self jabber id on each
 * login or logout event.
 */
package com.path.model;

import android.database.Cursor;

import com.path.PathApiClient;
import com.path.base.UserSession;
import com.path.base.events.user.UserLoggedInEvent;
import com.path.base.events.user.UserLoggedOutEvent;
import com.path.base.pools.PooledStringBuilder;
import com.path.base.pools.StringBuilderPool;
import com.path.base.util.ThreadUtil;
import com.path.base.util.database.DatabaseHelper;
import com.path.common.util.bugs.ErrorReporting;
import com.path.common.util.guava.Lists;
import com.path.common.util.guava.Sets;
import com.path.dao.FoursquarePlaceDao;
import com.path.dao.UserDao;
import com.path.server.path.model2.Conversation;
import com.path.server.path.model2.FoursquarePlace;
import com.path.server.path.model2.Messageable;
import com.path.server.path.model2.User;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class MessageableLookup {

    /**
     * Created eagerly, so class initialization runs the constructor, which binds the shared cache
     * and registers for session events.
     */
    private static final MessageableLookup INSTANCE = new MessageableLookup();

    /**
     * Pools of the single-row jabber id queries used by queryCached; each wraps one of the
     * factories below.
     */
    ReusableQuery<Query<? extends Messageable>> userQueryCache = null;
    ReusableQuery<Query<? extends Messageable>> placeQueryCache = null;

    /**
     * Field initializers run before the constructor body, so these factories already exist when
     * the constructor passes them to ReusableQuery.
     */
    private QueryFactory<Query<? extends Messageable>> userQueryFactory = () -> buildUserQuery();
    private QueryFactory<Query<? extends Messageable>> placeQueryFactory = () -> buildPlaceQuery();

    MessageableCache cache;

    /**
     * Memoized jabber id of the logged-in user; null means not yet found, and reset() clears it so
     * the next session recomputes it.
     */
    private String selfJabberId;

    private MessageableLookup() {
        cache = MessageableCache.getInstance();
        userQueryCache = new ReusableQuery<>(userQueryFactory);
        placeQueryCache = new ReusableQuery<>(placeQueryFactory);

        // Registers only for the two session events, and both handlers call reset().
        EventBus.getDefault().register(this, UserLoggedInEvent.class, UserLoggedOutEvent.class);
    }

    /**
     * Resolves a list of jabber ids returning a list of Messageables
     * Local Results will be prioritized
     */
    public List<Messageable> resolveAll(Collection<String> jids, boolean excludeSelf, boolean fallbackToFetch) {
        String selfJid = getSelfJabberIdOrFetch();

        // Expected result size: every requested id except the self id when it is excluded;
        // reaching it lets the method return before the second pass.
        int matchCount = jids.size();
        final List<String> unknown = new ArrayList<>();
        final List<String> userJids = new ArrayList<>();
        final List<String> placeJids = new ArrayList<>();

        for (String jid : jids) {
            if (excludeSelf && jid.equals(selfJid)) {
                matchCount--;
                continue;
            }

            // Ids already typed by the cache are split into user and place lists; the rest go to
            // unknown and are searched in both tables later.
            final MessageableRef ref = cache.get(jid);
            if (ref == null) {
                unknown.add(jid);
                continue;
            }

            switch (ref.getType()) {
                case USER:
                    userJids.add(ref.getJabberId());
                    break;
                case PLACE:
                    placeJids.add(ref.getJabberId());
                    break;
            }
        }

        final UserModel userModel = UserModel.getInstance();
        // Bulk local load first; any typed user id it misses is retried one by one below with
        // fallbackToFetch.
        final Map<String, User> users = userModel.getUserMap(userJids);
        if (users.size() < userJids.size()) {
            for (String userJid : userJids) {
                if (users.containsKey(userJid)) {
                    continue;
                }

                try {
                    // fallbackToFetch decides whether searchUsers may go beyond local storage; any failure there
                    // drops just that one user instead of failing the whole resolution.
                    User user = userModel.getOrNull(userJid, fallbackToFetch);
                    if (user != null) {
                        users.put(userJid, user);
                    }
                } catch (Throwable t) {
                    // users that cannot be loaded are skipped
                }
            }
        }

        final Map<String, FoursquarePlace> places = FoursquarePlaceModel.getInstance().getPlaceMap(placeJids);
        if (places.size() < placeJids.size()) {
            for (String placeJid : placeJids) {
                if (places.containsKey(placeJid)) {
                    continue;
                }

                try {
                    FoursquarePlace place = FoursquarePlaceModel.getInstance().getOrNull(placeJid, fallbackToFetch);
                    if (place != null) {
                        places.put(placeJid, place);
                    }
                } catch (Throwable t) {
                    // places that cannot be loaded are skipped
                }
            }
        }

        // Unknown ids carry no type, so the same list is queried against both the user table and
        // the place table.
        if (unknown.size() > 0) {
            List<User> unkUsers = userQuery(unknown).list();
            for (User user : unkUsers) {
                users.put(user.getId(), user);
            }
        }

        if (unknown.size() > 0) {
            List<FoursquarePlace> unkPlaces = placeQuery(unknown).list();
            for (FoursquarePlace place : unkPlaces) {
                places.put(place.getId(), place);
            }
        }

        final Map<String, Messageable> resolved = new HashMap<>(users);
        resolved.putAll(places);

        // Example: five ids with self excluded give matchCount 4; if four entities resolved, the
        // list is returned without the second pass.
        if (resolved.size() == matchCount) {
            return Lists.newArrayList(resolved.values());
        }

        final Set<String> resolvedIds = new HashSet<>(resolved.size());
        for (Messageable m : resolved.values()) {
            resolvedIds.add(m.getJabberId());
        }

        // Second pass: ids not among the resolved entities' jabber ids, minus the self id, go
        // through resolveCollection; its errors are reported and the partial result is returned.
        final Collection<String> needToResolve = Lists.newArrayList();
        for (String id : jids) {
            if (resolvedIds.contains(id)) {
                continue;
            }

            if (excludeSelf && id.equals(selfJid)) {
                continue;
            }

            needToResolve.add(id);
        }

        try {
            Collection<Messageable> unresolved = resolveCollection(needToResolve, fallbackToFetch);
            for (Messageable m : unresolved) {
                resolved.put(m.getId(), m);
            }
        } catch (Exception resolveException) {
            ErrorReporting.report(resolveException);
        }

        return Lists.newArrayList(resolved.values());
    }

    /**
     * Resolve a single Messageable by it's jabberId
     */
    public Messageable resolve(String jabberId) {
        // Passes fallbackToFetch false, so only the cache and database are consulted; any
        // throwable becomes null.
        try {
            return resolveWithType(jabberId, false, null);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Resolve a single Messageable by it's jabberId
     */
    public Messageable resolveWithType(String jabberId, boolean fallbackToFetch, Messageable.Type typeKnown) {
        // Order of sources: a cached ref is loaded through its model, then a database hit by
        // jabber id is recorded in the cache, then the API is used only when fallbackToFetch is
        // true.
        final MessageableRef messageableCached = cache.get(jabberId);
        if (messageableCached != null) {
            return loadFor(messageableCached, fallbackToFetch);
        }

        final Messageable messageableDb = queryCached(jabberId, null);
        if (messageableDb != null) {
            cache.putMessageable(messageableDb);
            return messageableDb;
        }

        if (fallbackToFetch) {
            return fetchFromDb(jabberId, typeKnown);
        }

        return null;
    }

    /**
     * Loads cached ids in bulk by type, queries uncached ids against both tables while caching
     * each hit and dropping it from the unknown set, then fetches what is still unknown from the
     * API when fallbackToFetch is true; results are grouped by source, not in input order.
     */
    public Collection<Messageable> resolveCollection(Collection<String> jabberIds, boolean fallbackToFetch) {
        final Set<String> unknowns = Sets.newHashSet();
        final Collection<MessageableRef> resolved = Lists.newArrayList();

        for (String jabberId : jabberIds) {
            final MessageableRef ref = cache.get(jabberId);
            if (ref == null) {
                unknowns.add(jabberId);
                continue;
            }

            resolved.add(ref);
        }

        Collection<Messageable> loaded = loadFromRefs(resolved);
        if (unknowns.size() > 0) {
            final List<Messageable> retrieved = Lists.newArrayList();

            List<User> users = userQuery(unknowns).list();
            retrieved.addAll(users);

            List<FoursquarePlace> places = placeQuery(unknowns).list();
            retrieved.addAll(places);

            for (Messageable m : retrieved) {
                cache.putMessageable(m);
                unknowns.remove(m.getJabberId());
                loaded.add(m);
            }
        }

        if (unknowns.size() > 0 && fallbackToFetch) {
            loaded.addAll(fetchByJids(unknowns));
        }

        return loaded;
    }

    /**
     * Calls the API: a typed endpoint when typeKnown is given, with its errors reported and
     * swallowed, then the generic messageables endpoint if that gave nothing; any result is saved
     * to the database and the cache.
     */
    public Messageable fetchFromDb(String jabberId, Messageable.Type typeKnown) {
        Messageable messageable = null;

        if (typeKnown != null) {
            try {
                switch (typeKnown) {
                    case USER:
                        messageable = PathApiClient.getInstance().getUserByMessagingId(jabberId).user;
                        break;
                    case PLACE:
                        messageable = PathApiClient.getInstance().getVenueInfo(null, jabberId, true);
                        break;
                }
            } catch (Exception fetchException) {
                ErrorReporting.report(fetchException);
            }
        }

        // Errors from this generic call are not caught and reach the caller.
        if (messageable == null) {
            messageable = PathApiClient.getInstance().getMessageables(Lists.newArrayList(jabberId)).getByJabberId(jabberId);
        }

        if (messageable != null) {
            saveMessageable(messageable);
            cache.putMessageable(messageable);
        }

        return messageable;
    }

    /**
     * One API request for all ids; the results are persisted and cached before being returned.
     */
    public Collection<Messageable> fetchByJids(Collection<String> jabberIds) {
        Collection<Messageable> fetched = PathApiClient.getInstance().getMessageables(jabberIds).getAllByJabberIds(jabberIds).values();
        saveAll(fetched);
        cache.putMessageables(fetched);
        return fetched;
    }

    /**
     * autofetch is handed to the model's getOrNull; a ref of any other type raises
     * IllegalStateException.
     */
    private Messageable loadFor(final MessageableRef ref, boolean autofetch) {
        switch (ref.getType()) {
            case USER:
                return UserModel.getInstance().getOrNull(ref.getJabberId(), autofetch);
            case PLACE:
                return FoursquarePlaceModel.getInstance().getOrNull(ref.getJabberId(), autofetch);
            default:
                throw new IllegalStateException(String.format("Type %s is not a valida Messageable type", ref.getType()));
        }
    }

    /**
     * Groups refs by type so each model is called once with getByIds; refs of other types are
     * dropped.
     */
    private Collection<Messageable> loadFromRefs(Collection<MessageableRef> refs) {
        final Collection<Messageable> resolved = Lists.newArrayList();
        final Collection<String> userJids = Lists.newArrayList();
        final Collection<String> placeJids = Lists.newArrayList();

        for (MessageableRef resolvedRef : refs) {
            switch (resolvedRef.getType()) {
                case USER:
                    userJids.add(resolvedRef.getJabberId());
                    break;
                case PLACE:
                    placeJids.add(resolvedRef.getJabberId());
                    break;
            }
        }

        resolved.addAll(UserModel.getInstance().getByIds(userJids));
        resolved.addAll(FoursquarePlaceModel.getInstance().getByIds(placeJids));
        return resolved;
    }


    /**
     * Queries the Database first,
     * Returns null if the Messageable was not cached in the Database
     */
    private Messageable queryCached(String jabberId, Messageable.Type type) {
        // With a null type the user query runs before the place query, so a jabber id present in
        // both tables resolves to the user.
        final List<ReusableQuery> queries = Lists.newArrayList();

        if (type == null) {
            queries.add(userQueryCache);
            queries.add(placeQueryCache);
        } else {
            switch (type) {
                case USER:
                    queries.add(userQueryCache);
                    break;
                case PLACE:
                    queries.add(placeQueryCache);
                    break;
            }
        }

        for (ReusableQuery q : queries) {
            // Each pooled query was built with a placeholder at parameter 0; binding the jabber id
            // there and releasing the query after unique() lets the next lookup reuse it.
            Query<? extends Messageable> query = (Query<? extends Messageable>) q.acquire();
            query.setParameter(0, jabberId);
            Messageable resolved = query.unique();
            q.release(query);

            if (resolved != null) {
                return resolved;
            }
        }

        return null;
    }

    /**
     * If the Self jabberId is present it is returned otherwise null will be returned
     */
    public String getSelfJabberId() {
        // Tries the session's messaging id, then the stored self user when logged in; a blank
        // jabber id there leaves the field null so a later call tries again.
        if (selfJabberId == null) {
            selfJabberId = UserSession.getInstance().getMessagingId();

            if (selfJabberId == null) {
                User selfUser = null;
                if (UserSession.getInstance().isLoggedIn()) {
                    selfUser = UserModel.getInstance().loadMe();
                }

                if (selfUser != null && StringUtils.isNotBlank(selfUser.getJabberId())) {
                    selfJabberId = selfUser.getJabberId();
                }
            }
        }

        return selfJabberId;
    }

    public String getSelfJabberIdOrFetch() {
        if (getSelfJabberId() != null) {
            return selfJabberId;
        }

        // The getMe lookup is made only off the main thread; on the main thread the result can
        // stay null.
        if (!ThreadUtil.isMainThread()) {
            final User selfUser = UserModel.getInstance().getMe();
            if (selfUser != null && StringUtils.isNotBlank(selfUser.getJabberId())) {
                selfJabberId = selfUser.getJabberId();
            }
        }

        return selfJabberId;
    }


    public Set<String> findExistingJids(final Collection<String> jabberIds) {

        // Empty input returns an empty set without touching the database.
        if (jabberIds.size() < 1) {
            return Sets.newHashSet();
        }

        // Chunking the query if the number of params is greater than 999
        if (jabberIds.size() > 999) {
            List<String> jbidsList = Lists.newArrayList(jabberIds);
            Set<String> existing = new HashSet<String>();

            // Splits into the first 999 ids and the rest, recursing on the rest: 2500 ids run as
            // 999, 999 and 502, keeping each statement within SQLite's default limit of 999 bound
            // parameters.
            existing.addAll(findExistingJids(jbidsList.subList(0, 999)));
            existing.addAll(findExistingJids(jbidsList.subList(999, jabberIds.size())));

            return existing;
        }

        PooledStringBuilder sb = StringBuilderPool.getInstance().get();

        // One placeholder per id, for example three ids give "?, ?, ?", bound positionally from
        // the id array below.
        sb.append("?");
        for (int i = 1; i < jabberIds.size(); i++) {
            sb.append(", ?");
        }

        String query = null;
        Cursor cursor = null;

        try {
            query = sb.toStringAndRelease();

            // Only the USER table is checked, so jids present only in the place table are not
            // returned.
            query = "SELECT " + UserDao.Properties.JabberId.columnName + " JABBER_ID FROM USER WHERE " + UserDao.Properties.JabberId.columnName + " IN (" + query + ")";

            cursor = DatabaseHelper.getInstance().getDaoSession().getDatabase().rawQuery(query, jabberIds.toArray(new String[jabberIds.size()]));

            Set<String> existingJbidSet = Sets.newHashSetWithExpectedSize(cursor.getCount());

            if (cursor.moveToFirst()) {
                do {
                    String jid = cursor.getString(0);
                    existingJbidSet.add(jid);
                } while (cursor.moveToNext());
            }

            return existingJbidSet;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Unlike saveAll, an unrecognized type throws here.
     */
    public void saveMessageable(final Messageable messageable) {
        switch (messageable.getType()) {
            case USER:
                UserModel.getInstance().save((User) messageable);
                break;
            case PLACE:
                FoursquarePlaceModel.getInstance().save((FoursquarePlace) messageable);
                break;
            default:
                throw new IllegalStateException(String.format("Unknown Messageable type: %s", messageable.getType()));
        }
    }

    /**
     * Splits by type so each model saves its batch in one call; empty batches are skipped and
     * other types ignored.
     */
    public void saveAll(final Collection<Messageable> messageables) {
        final List<User> users = Lists.newArrayList();
        final List<FoursquarePlace> places = Lists.newArrayList();

        for (Messageable m : messageables) {
            switch (m.getType()) {
                case USER:
                    users.add((User) m);
                    break;
                case PLACE:
                    places.add((FoursquarePlace) m);
                    break;
            }
        }

        if (users.size() > 0) {
            UserModel.getInstance().saveAll(users);
        }

        if (places.size() > 0) {
            FoursquarePlaceModel.getInstance().saveAll(places);
        }
    }

    public final void onEvent(UserLoggedOutEvent event) {
        reset();
    }

    public final void onEvent(UserLoggedInEvent event) {
        reset();
    }


    public static MessageableLookup getInstance() {
        return INSTANCE;
    }

    /**
     * Clearing the shared type cache sends later lookups back to the database.
     */
    public void reset() {
        cache.clear();
        selfJabberId = null;
    }

    /**
     * Builds a fresh IN query for each batch rather than using the pooled single-row queries.
     */
    private Query<User> userQuery(Collection<String> jids) {
        final QueryBuilder<User> builder = DatabaseHelper.getInstance().getDaoSession().getUserDao().queryBuilder();
        final WhereCondition condition = UserDao.Properties.JabberId.in(jids);
        builder.where(condition);
        return builder.build();
    }

    private Query<FoursquarePlace> placeQuery(Collection<String> jids) {
        final QueryBuilder<FoursquarePlace> builder = DatabaseHelper.getInstance().getDaoSession().getFoursquarePlaceDao().queryBuilder();
        final WhereCondition condition = FoursquarePlaceDao.Properties.JabberId.in(jids);
        builder.where(condition);
        return builder.build();
    }


    /**
     * "jid" is only a placeholder at parameter 0 that queryCached rebinds before each run;
     * limit(1) matches the unique() call made there.
     */
    private static Query buildUserQuery() {
        final QueryBuilder<User> builder = DatabaseHelper.getInstance().getDaoSession().getUserDao().queryBuilder();
        final WhereCondition condition = UserDao.Properties.JabberId.eq("jid");
        builder.where(condition).limit(1);
        return builder.build();
    }

    private static Query buildPlaceQuery() {
        final QueryBuilder<FoursquarePlace> builder = DatabaseHelper.getInstance().getDaoSession().getFoursquarePlaceDao().queryBuilder();
        final WhereCondition condition = FoursquarePlaceDao.Properties.JabberId.eq("jid");
        builder.where(condition).limit(1);
        return builder.build();
    }

    /**
     * Local-only resolution; any exception yields an empty list.
     */
    public List<Messageable> resolveConversation(Conversation conversation, boolean excludeMe) {
        try {
            return resolveConversationImpl(conversation, excludeMe, false);
        } catch (Exception e) {
            // failures yield an empty list
        }

        return Lists.newArrayList();
    }

    /**
     * Allows API fetches and lets exceptions from resolveAll's first pass reach the caller.
     */
    public List<Messageable> resolveConversationOrFail(Conversation conversation, boolean excludeMe) {
        return resolveConversationImpl(conversation, excludeMe, true);
    }

    private List<Messageable> resolveConversationImpl(Conversation conversation, boolean excludeMe, boolean fallbackToAPI) {
        return resolveAll(conversation.getJabberIds(), excludeMe, fallbackToAPI);
    }
}
