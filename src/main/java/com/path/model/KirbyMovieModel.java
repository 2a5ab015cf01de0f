/*
 * Supplies the movie model with a DAO-backed store whose garbage-collection query deletes movie
 * rows. The rows are chosen by a condition built from Movie.Id against Moment.MovieId.
 */
package com.path.model;

import com.path.base.jobs.JobManager;
import com.path.base.util.ModelUtils;
import com.path.base.util.db.DbHelper;
import com.path.dao.MomentDao;
import com.path.dao.MovieDao;
import com.path.server.path.model2.Movie;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.event.EventBus;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class KirbyMovieModel extends MovieModel {
    @Inject
    public KirbyMovieModel(JobManager jobManager, EventBus eventBus, DbHelper dbHelper) {
        super(jobManager, eventBus, dbHelper);
    }

    @Override
    protected DataStore<String, Movie> createDataStore() {
        return new DaoDataStore<String, Movie>(dbHelper.getDaoSession().getMovieDao()) {
            @Override
            protected DeleteQuery createGcQuery(int maxEntriesToDelete) {
                // The ascending sort on FromFeed and then LocalCreatedTimeMillis means the limit
                // removes rows with the lower FromFeed value, earliest created, first. For
                // example, maxEntriesToDelete of 5 deletes at most 5 movies in one pass.
                return dbHelper.getDaoSession().getMovieDao()
                        .queryBuilder()
                        .where(ModelUtils.buildNotExistsCondition(dbHelper.getDaoSession().getMovieDao(), MovieDao.Properties.Id, dbHelper.getDaoSession().getMomentDao(), MomentDao.Properties.MovieId))
                        .orderAsc(MovieDao.Properties.FromFeed, MovieDao.Properties.LocalCreatedTimeMillis)
                        .limit(maxEntriesToDelete)
                        .buildDelete();
            }
        };
    }
}
