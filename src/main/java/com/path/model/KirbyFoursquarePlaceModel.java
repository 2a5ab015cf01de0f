/*
 * Supplies the Foursquare place model, which also receives a BaseUserModel, with a DAO-backed
 * store whose garbage-collection query deletes place rows. The rows are chosen by a condition
 * built from FoursquarePlace.Id against Moment.PlaceId, and the number deleted is capped by the
 * caller.
 */
package com.path.model;

import com.path.base.jobs.JobManager;
import com.path.base.util.ModelUtils;
import com.path.base.util.db.DbHelper;
import com.path.dao.FoursquarePlaceDao;
import com.path.dao.MomentDao;
import com.path.server.path.model2.FoursquarePlace;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.event.EventBus;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class KirbyFoursquarePlaceModel extends FoursquarePlaceModel {
    @Inject
    public KirbyFoursquarePlaceModel(JobManager jobManager, EventBus eventBus, DbHelper dbHelper, BaseUserModel baseUserModel) {
        super(jobManager, eventBus, dbHelper, baseUserModel);
    }

    @Override
    protected DataStore<String, FoursquarePlace> createDataStore() {
        return new DaoDataStore<String, FoursquarePlace>(dbHelper.getDaoSession().getFoursquarePlaceDao()) {
            @Override
            protected DeleteQuery<FoursquarePlace> createGcQuery(int maxEntriesToDelete) {
                // Rows are ordered by FromFeed and then by LocalCreatedNanotime, a nanosecond
                // value rather than the millisecond field the sibling models use. The limit
                // removes rows with the lower FromFeed value, earliest created, first. For
                // example, maxEntriesToDelete of 50 deletes at most 50 places.
                return dbHelper.getDaoSession().getFoursquarePlaceDao()
                        .queryBuilder()
                        .where(ModelUtils.buildNotExistsCondition(dbHelper.getDaoSession().getFoursquarePlaceDao(), FoursquarePlaceDao.Properties.Id, dbHelper.getDaoSession().getMomentDao(), MomentDao.Properties.PlaceId))
                        .orderAsc(FoursquarePlaceDao.Properties.FromFeed, FoursquarePlaceDao.Properties.LocalCreatedNanotime)
                        .limit(maxEntriesToDelete)
                        .buildDelete();
            }
        };
    }
}
