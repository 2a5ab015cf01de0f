/*
 * Supplies the iTunes music model with a DAO-backed store whose garbage-collection query deletes
 * music rows. The rows are selected by a condition built from ItunesMusic.TrackId, which serves as
 * the key, against Moment.MusicId.
 */
package com.path.model;

import com.path.base.jobs.JobManager;
import com.path.base.util.ModelUtils;
import com.path.base.util.db.DbHelper;
import com.path.dao.ItunesMusicDao;
import com.path.dao.MomentDao;
import com.path.server.path.model2.ItunesMusic;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.event.EventBus;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class KirbyITunesMusicModel extends ItunesMusicModel {
    @Inject
    public KirbyITunesMusicModel(JobManager jobManager, EventBus eventBus, DbHelper dbHelper) {
        super(jobManager, eventBus, dbHelper);
    }

    @Override
    protected DataStore<String, ItunesMusic> createDataStore() {
        return new DaoDataStore<String, ItunesMusic>(dbHelper.getDaoSession().getItunesMusicDao()) {
            @Override
            protected DeleteQuery<ItunesMusic> createGcQuery(int maxEntriesToDelete) {
                // The ascending sort on FromFeed and then LocalCreatedTimeMillis means the limit
                // removes rows with the lower FromFeed value, earliest created, first. With
                // maxEntriesToDelete of 10, at most 10 tracks are deleted.
                return dbHelper.getDaoSession().getItunesMusicDao()
                        .queryBuilder()
                        .where(ModelUtils.buildNotExistsCondition(dbHelper.getDaoSession().getItunesMusicDao(), ItunesMusicDao.Properties.TrackId, dbHelper.getDaoSession().getMomentDao(), MomentDao.Properties.MusicId))
                        .orderAsc(ItunesMusicDao.Properties.FromFeed, ItunesMusicDao.Properties.LocalCreatedTimeMillis)
                        .limit(maxEntriesToDelete)
                        .buildDelete();
            }
        };
    }
}
