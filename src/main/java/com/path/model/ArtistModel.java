/*
 * Keeps artists in a database-backed store through BaseModel, keyed by itunesId. A missing artist
 * is fetched from the web service by id, and the table is trimmed oldest-first when the store
 * builds its garbage-collection query.
 */
package com.path.model;

import com.path.base.BaseWebServiceClient;
import com.path.base.jobs.JobManager;
import com.path.base.util.db.DbHelper;
import com.path.common.util.guava.Iterables;
import com.path.dao.ArtistDao;
import com.path.server.path.model2.Artist;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.event.EventBus;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ArtistModel extends BaseModel<String, Artist> {
    @Inject
    public ArtistModel(JobManager jobManager, EventBus eventBus, DbHelper dbHelper) {
        super(jobManager, eventBus, dbHelper);
    }

    @Override
    protected Artist fetchRemote(final String id, final BaseWebServiceClient client) {
        // getOnlyElement rejects a response holding zero or several artists.
        return Iterables.getOnlyElement(client.getArtist(null, id).getArtists().values());
    }

    @Override
    protected String keyOf(Artist localObject) {
        return localObject.itunesId;
    }

    @Override
    protected DataStore<String, Artist> createDataStore() {
        final ArtistDao artistDao = dbHelper.getDaoSession().getArtistDao();
        final DataStore<String, Artist> dataStore = new DaoDataStore<String, Artist>(artistDao) {
            @Override
            protected DeleteQuery<Artist> createGcQuery(int limit) {
                // Deletes the limit rows with the smallest LocalCreatedNanotime; with limit 3 and
                // rows created at 5, 9, 2 and 7, the rows at 2, 5 and 7 are removed.
                return dbHelper.getDaoSession().getArtistDao().queryBuilder().orderAsc(ArtistDao.Properties.LocalCreatedNanotime).limit(limit).buildDelete();
            }
        };
        return dataStore;
    }
}
