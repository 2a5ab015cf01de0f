package com.path.model;

import com.path.base.BaseWebServiceClient;
import com.path.base.jobs.JobManager;
import com.path.base.util.db.DbHelper;
import com.path.dao.MomentDao;
import com.path.server.path.model2.Moment;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.Query;
import de.greenrobot.event.EventBus;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Moments cannot be fetched through this model; fetchMoment always throws.
 */
@Singleton
public class PersistentMomentModel extends BaseModel<String, Moment> {

    /**
     * One pooled lookup query shared across threads through get() and release().
     */
    private final ThreadSafePreparedQuery<Query<Moment>> momentQuery;

    @Override
    public Moment load(String key) {
        return loadMoment(key);
    }

    @Override
    protected Moment fetch(String key, BaseWebServiceClient webServiceClient) {
        return fetchMoment(key, webServiceClient);
    }

    protected Moment fetchMoment(String key, BaseWebServiceClient webServiceClient){
        throw new UnsupportedOperationException("cannot fetch moments through model. use moment controller instead");
    }

    @Override
    protected String keyOf(Moment moment){
        return moment.id;
    }

    @Inject
    public PersistentMomentModel(JobManager jobManager, EventBus eventBus, DbHelper dbHelper){
        super(jobManager, eventBus, dbHelper);
        momentQuery = new ThreadSafePreparedQuery<Query<Moment>>(new PersistentMomentModel$1(this, dbHelper));
    }

    public Moment loadMoment(String id){
        throw new UnsupportedOperationException("cannot fetch moments through model. use moment controller instead");
    }

    /**
     * "x" is only a placeholder; both queries are shared instances whose parameter 0 is set to the
     * custom id before each use.
     */
    @Override
    protected DataStore<String, Moment> createDataStore() {
        final Query<Moment> lookupQuery = dbHelper.getDaoSession().getMomentDao().queryBuilder().where(MomentDao.Properties.CustomId.eq("x")).build();
        final DeleteQuery<Moment> deleteQuery = dbHelper.getDaoSession().getMomentDao().queryBuilder().where(MomentDao.Properties.CustomId.eq("x")).buildDelete();

        // The store falls back to these CustomId queries for local ids.
        return new PersistentMomentModel$2(this, dbHelper.getDaoSession().getMomentDao(), lookupQuery, deleteQuery);
    }


    /**
     * Parameters bind by position as laid out in PersistentMomentModel$1: 0 is Id, 1 is CustomId,
     * 2 is UserId. unique() returns null for no row and throws for more than one.
     */
    public Moment findMoment(String momentId, String draftId) {
        Query<Moment> query = null;
        try {
            query = momentQuery.get();
            query.setParameter(0, momentId);
            query.setParameter(1, momentId);
            query.setParameter(2, draftId);
            return query.unique();
        } finally {
            // Release only happens when get() returned an instance.
            if (query != null) {
                momentQuery.release(query);
            }
        }
    }
}
