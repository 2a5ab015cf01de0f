/*
 * Singleton access to stored ambient presence rows through greenDAO. Each delete or lookup borrows
 * a prebuilt parameterized query from a ReusableQuery pool, sets its placeholder, runs it and
 * hands it back. getPresenceMap instead runs raw SQL joining the table with a status view and
 * collects the rows by sender jabber id. Single-row fetch is unsupported, so rows enter the cache
 * only through the DaoCache.
 */
package com.path.talk.cache;

import com.path.common.util.guava.Maps;
import android.database.Cursor;

import com.path.base.util.TimeUtil;
import com.path.base.util.database.DatabaseHelper;
import com.path.dao.AmbientPresenceDao;
import com.path.model.BaseModel;
import com.path.model.Cache;
import com.path.model.DaoCache;
import com.path.model.QueryFactory;
import com.path.model.ReusableQuery;
import com.path.server.path.model2.AmbientPresence;

import de.greenrobot.dao.query.QueryBuilder;
import com.path.dao.DbUtils;
import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.LazyList;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.WhereCondition;

import java.util.Map;

public class AmbientPresenceModel extends BaseModel<Long, AmbientPresence> {

    /**
     * Assigned once in the static block at the end of the class.
     */
    private final static AmbientPresenceModel instance;

    public static AmbientPresenceModel getInstance() {
        return instance;
    }

    public void deleteExpired() {
        DeleteQuery<AmbientPresence> query = expiredQueries.acquire();
        // Fills the 0L placeholder with the current System.nanoTime reading converted to
        // milliseconds, and rows whose ExpiresAtLocalTime is below it are deleted; nanoTime is not
        // wall-clock time.
        query.setParameter(0, TimeUtil.nanosToMillis(System.nanoTime()));
        // greenDAO deletes the rows without detaching them, so entities already loaded stay in the
        // DAO identity scope.
        query.executeDeleteWithoutDetachingEntities();
        expiredQueries.release(query);
    }

    public void removeByJabberId(String jabberId) {
        DeleteQuery<AmbientPresence> query = byJabberIdQueries.acquire();
        query.setParameter(0, jabberId);
        query.executeDeleteWithoutDetachingEntities();
        byJabberIdQueries.release(query);
    }

    public void clearAll() {
        DeleteQuery<AmbientPresence> query = allQueries.acquire();
        query.executeDeleteWithoutDetachingEntities();
        allQueries.release(query);
    }

    public AmbientPresence getByJabberId(String jabberId) {
        Query<AmbientPresence> query = byJabberIdPriorityQueries.acquire();
        query.setParameter(0, jabberId);
        // unique() yields null when no row matches; the query's ascending priority order and limit
        // 1 make this the row with the lowest Priority value.
        AmbientPresence ambientPresence = query.unique();
        byJabberIdPriorityQueries.release(query);

        return ambientPresence;
    }

    /**
     * NOTE: There could be more than one presence for the same jabber id; the map keeps the last one read.
     */
    public Map<String, AmbientPresence> getPresenceMap() {
        // Only presence rows whose id also appears in the status view are returned.
        Cursor cursor = DatabaseHelper.getInstance().getDaoSession().getDatabase().rawQuery(selectPresenceSql, null);
        Map<String, AmbientPresence> presenceMap = Maps.newHashMap();

        LazyList<AmbientPresence> presences = DbUtils.createLazyList(DatabaseHelper.getInstance().getDaoSession().getAmbientPresenceDao(), cursor, true);
        for (AmbientPresence ambientPresence : presences) {
            // Duplicate jabber ids overwrite earlier entries, so with rows A then B for one sender
            // the map ends up holding B.
            presenceMap.put(ambientPresence.fromJabberId, ambientPresence);
        }

        // Closing the lazy list releases its cursor, which stays open until then.
        presences.close();
        return presenceMap;
    }

    @Override
    protected AmbientPresence fetch(Long aLong) {
        throw new UnsupportedOperationException("cannot fetch ambient presence");
    }

    @Override
    protected Long getKey(AmbientPresence entity) {
        return entity.id;
    }

    @Override
    protected Cache<Long, AmbientPresence> createCache() {
        return new DaoCache<>(DatabaseHelper.getInstance().getDaoSession().getAmbientPresenceDao());
    }

    /**
     * These suppliers are declared above the ReusableQuery fields because instance initializers
     * run in textual order; reordering would hand null suppliers to the pools.
     */
    private final QueryFactory<DeleteQuery<AmbientPresence>> expiredQuerySupplier = () -> buildExpiredQuery();

    private final QueryFactory<DeleteQuery<AmbientPresence>> byJabberIdQuerySupplier = () -> buildByJabberIdQuery();

    private final QueryFactory<DeleteQuery<AmbientPresence>> allQuerySupplier = () -> buildAllQuery();

    private final QueryFactory<Query<AmbientPresence>> byJabberIdPriorityQuerySupplier = () -> buildByJabberIdPriorityQuery();

    private final String selectPresenceSql = "SELECT AP.* FROM AMBIENT_PRESENCE AP, " +
            "CURRENT_AMBIENT_PRESENCE_STATUS_VIEW CAPS " +
            " WHERE AP." + AmbientPresenceDao.Properties.Id.columnName + " = CAPS." + AmbientPresenceDao.Properties.Id.columnName;

    private final ReusableQuery<DeleteQuery<AmbientPresence>> allQueries = new ReusableQuery<>(allQuerySupplier);
    private final ReusableQuery<DeleteQuery<AmbientPresence>> byJabberIdQueries = new ReusableQuery<>(byJabberIdQuerySupplier);
    private final ReusableQuery<DeleteQuery<AmbientPresence>> expiredQueries = new ReusableQuery<>(expiredQuerySupplier);
    private final ReusableQuery<Query<AmbientPresence>> byJabberIdPriorityQueries = new ReusableQuery<>(byJabberIdPriorityQuerySupplier);

    private static DeleteQuery buildExpiredQuery() {
        QueryBuilder qb = DatabaseHelper.getInstance().getDaoSession().getAmbientPresenceDao().queryBuilder();
        // 0L is only a placeholder, replaced through setParameter(0, ...) before every run.
        qb.where(AmbientPresenceDao.Properties.ExpiresAtLocalTime.lt(0L), new WhereCondition[0]);
        return qb.buildDelete();
    }

    private static DeleteQuery buildByJabberIdQuery() {
        QueryBuilder qb = DatabaseHelper.getInstance().getDaoSession().getAmbientPresenceDao().queryBuilder();
        // The string jid is a placeholder overwritten through setParameter(0, ...).
        qb.where(AmbientPresenceDao.Properties.FromJabberId.eq((Object) "jid"), new WhereCondition[0]);
        return qb.buildDelete();
    }

    private static DeleteQuery buildAllQuery() {
        return DatabaseHelper.getInstance().getDaoSession().getAmbientPresenceDao().queryBuilder()
                .buildDelete();
    }

    private static Query buildByJabberIdPriorityQuery() {
        QueryBuilder qb = DatabaseHelper.getInstance().getDaoSession().getAmbientPresenceDao().queryBuilder();
        qb.where(AmbientPresenceDao.Properties.FromJabberId.eq((Object) "jid"), new WhereCondition[0]).orderAsc(AmbientPresenceDao.Properties.Priority).limit(1);
        return qb.build();
    }

    /**
     * Only the static block creates an instance.
     */
    private AmbientPresenceModel() {} //singleton

    static {
        instance = new AmbientPresenceModel();
    }
}
