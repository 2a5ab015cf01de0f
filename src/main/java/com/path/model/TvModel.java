/*
 * Keeps Tv items in the local greenDAO store, fetching a missing one from the web service by its
 * id. It also supplies the delete query its DaoDataStore uses to trim rows, and searches stored
 * rows by show-name prefix.
 */
package com.path.model;

import com.path.base.BaseWebServiceClient;
import com.path.base.jobs.JobManager;
import com.path.base.util.db.DbHelper;
import com.path.dao.TvDao;
import com.path.server.path.model2.SupportsUpdateNotNull;
import com.path.server.path.model2.Tv;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TvModel extends BaseModel {

    @Inject public TvModel(JobManager jobManager, EventBus eventBus, DbHelper dbHelper) {
        super(jobManager, eventBus, dbHelper);
    }


    /**
     * An IOException from getTvInfo propagates through fetchItem to the caller.
     */
    protected Tv fetchTv(String itemKey, BaseWebServiceClient client) throws IOException {
        return client.getTvInfo(itemKey);
    }
    /**
     * The store key is the Tv id; getKey casts every item to Tv, so an item of another type throws
     * ClassCastException.
     */
    protected String getTvKey(Tv item) {
        return item.getId();
    }

    @Override
    protected Object getKey(SupportsUpdateNotNull item) {
        return getTvKey((Tv) item);
    }

    @Override
    protected SupportsUpdateNotNull fetchItem(Object itemKey, BaseWebServiceClient client) throws IOException {
        return fetchTv((String)itemKey, client);
    }

    @Override
    protected DataStore<String, Tv> createDataStore() {
        return new DaoDataStore<String, Tv>(dbHelper.getDaoSession().getTvDao()) {
            @Override protected DeleteQuery<Tv> createGcQuery(int limit) {
                // Rows are ordered by FromFeed then LocalCreatedTimeMillis, both ascending, and
                // the first limit rows of that order form the delete set.
                return dbHelper.getDaoSession().getTvDao().queryBuilder()
                    .orderAsc(TvDao.Properties.FromFeed, TvDao.Properties.LocalCreatedTimeMillis)
                        .limit(limit)
                    .buildDelete();
            }
        };
    }

    /**
     * Matches with SQL LIKE on prefix + "%", so a % or _ inside prefix also acts as a wildcard. At
     * most 50 rows come back, and an empty result is returned as null rather than as an empty
     * list, so callers must check for null.
     */
    public List<Tv> findByShowNamePrefix(String prefix) {
        List<Tv> results = dbHelper.getDaoSession().getTvDao().queryBuilder()
                .where(TvDao.Properties.ShowName.like(prefix + "%"))
                .limit(50)
                .list();
        if(results.size() <= 0) {
            results = null;
        }
        return results;
    }

}
