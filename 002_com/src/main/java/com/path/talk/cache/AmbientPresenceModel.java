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

import de.greenrobot.dao.QueryBuilder;
import de.greenrobot.dao.f;
import de.greenrobot.dao.k;
import de.greenrobot.dao.n;
import de.greenrobot.dao.r;
import de.greenrobot.dao.u;

import java.util.Map;

/**
 * Singleton access to stored ambient presences. Each query is taken from a pool and must be
 * released after use.
 */
public class AmbientPresenceModel extends BaseModel<Long, AmbientPresence> {

    private final static AmbientPresenceModel instance;

    public static AmbientPresenceModel getInstance() {
        return instance;
    }

    public void deleteExpired() {
        k<AmbientPresence> query = expiredQueries.acquire();
        // The cutoff is System.nanoTime in millis, which measures time since boot rather than
        // wall-clock time. ExpiresAtLocalTime values must be on the same clock for this delete to
        // be right.
        query.a(0, TimeUtil.nanosToMillis(System.nanoTime()));
        // Runs the delete; the query goes back to the pool only after it finishes.
        query.c();
        expiredQueries.release(query);
    }

    public void removeByJabberId(String jabberId) {
        k<AmbientPresence> query = byJabberIdQueries.acquire();
        // Binds parameter 0, which stands in for the "jid" placeholder used when the query was
        // built.
        query.a(0, jabberId);
        query.c();
        byJabberIdQueries.release(query);
    }

    public void clearAll() {
        k<AmbientPresence> query = allQueries.acquire();
        query.c();
        allQueries.release(query);
    }

    public AmbientPresence getByJabberId(String jabberId) {
        r<AmbientPresence> query = byJabberIdPriorityQueries.acquire();
        query.a(0, jabberId);
        // Returns a single row with the highest priority, or null when there is no match.
        AmbientPresence ambientPresence = query.f();
        byJabberIdPriorityQueries.release(query);

        return ambientPresence;
    }

    /**
     * NOTE: There could be more than one presence for the same jabber id; the map keeps the last one read.
     */
    public Map<String, AmbientPresence> getPresenceMap() {
        // Keeps only rows whose id also appears in the current status view.
        Cursor cursor = DatabaseHelper.getInstance().getDaoSession().getDatabase().rawQuery(selectPresenceSql, null);
        Map<String, AmbientPresence> presenceMap = Maps.newHashMap();

        // The cursor is read lazily, so it must be closed after the loop.
        n<AmbientPresence> presences = f.a(DatabaseHelper.getInstance().getDaoSession().getAmbientPresenceDao(), cursor, true);
        for (AmbientPresence ambientPresence : presences) {
            presenceMap.put(ambientPresence.fromJabberId, ambientPresence);
        }

        // Not reached if the loop throws, which would leave the cursor open.
        presences.close();
        return presenceMap;
    }

    @Override
    protected AmbientPresence fetchById(Long aLong) {
        // Presences can only be loaded through the queries in this class, not by id.
        throw new UnsupportedOperationException("cannot fetch ambient presence");
    }

    @Override
    protected Long getKey(AmbientPresence entity) {
        return entity.id;
    }

    @Override
    protected Cache<Long, AmbientPresence> createEntityCache() {
        return new DaoCache<>(DatabaseHelper.getInstance().getDaoSession().getAmbientPresenceDao());
    }

    private final QueryFactory<k<AmbientPresence>> expiredQuerySupplier = () -> buildExpiredQuery();

    private final QueryFactory<k<AmbientPresence>> byJabberIdQuerySupplier = () -> buildByJabberIdQuery();

    private final QueryFactory<k<AmbientPresence>> allQuerySupplier = () -> buildAllQuery();

    private final QueryFactory<r<AmbientPresence>> byJabberIdPriorityQuerySupplier = () -> buildByJabberIdPriorityQuery();

    private final String selectPresenceSql = "SELECT AP.* FROM AMBIENT_PRESENCE AP, " +
            "CURRENT_AMBIENT_PRESENCE_STATUS_VIEW CAPS " +
            " WHERE AP." + AmbientPresenceDao.Properties.Id.e + " = CAPS." + AmbientPresenceDao.Properties.Id.e;

    private final ReusableQuery<k<AmbientPresence>> allQueries = new ReusableQuery<>(allQuerySupplier);
    private final ReusableQuery<k<AmbientPresence>> byJabberIdQueries = new ReusableQuery<>(byJabberIdQuerySupplier);
    private final ReusableQuery<k<AmbientPresence>> expiredQueries = new ReusableQuery<>(expiredQuerySupplier);
    private final ReusableQuery<r<AmbientPresence>> byJabberIdPriorityQueries = new ReusableQuery<>(byJabberIdPriorityQuerySupplier);

    private static k buildExpiredQuery() {
        QueryBuilder qb = DatabaseHelper.getInstance().getDaoSession().getAmbientPresenceDao().queryBuilder();
        // The value 0 is a placeholder that deleteExpired replaces with the current time.
        qb.a(AmbientPresenceDao.Properties.ExpiresAtLocalTime.d(0L), new u[0]);
        return qb.c();
    }

    private static k buildByJabberIdQuery() {
        QueryBuilder qb = DatabaseHelper.getInstance().getDaoSession().getAmbientPresenceDao().queryBuilder();
        qb.a(AmbientPresenceDao.Properties.FromJabberId.a((Object) "jid"), new u[0]);
        return qb.c();
    }

    private static k buildAllQuery() {
        return DatabaseHelper.getInstance().getDaoSession().getAmbientPresenceDao().queryBuilder()
                .c();
    }

    private static r buildByJabberIdPriorityQuery() {
        QueryBuilder qb = DatabaseHelper.getInstance().getDaoSession().getAmbientPresenceDao().queryBuilder();
        // Sorted by Priority with a limit of 1, so only a single match is returned.
        qb.a(AmbientPresenceDao.Properties.FromJabberId.a((Object) "jid"), new u[0]).a(AmbientPresenceDao.Properties.Priority).a(1);
        return qb.b();
    }

    /**
     * The static block below creates the only instance; the instance fields above are set up
     * first.
     */
    private AmbientPresenceModel() {} //singleton

    static {
        instance = new AmbientPresenceModel();
    }
}
