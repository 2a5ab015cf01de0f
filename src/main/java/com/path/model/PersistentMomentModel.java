/*
 * Serves Moment entities from the local database through a DaoDataStore, but refuses loads and
 * fetches by key: load and fetch both end in UnsupportedOperationException. Lookups go through
 * findMoment, which binds three values into one shared prepared query. They also go through
 * MomentDataStore, which falls back to a CustomId lookup for ids that Moment.isIdLocal accepts.
 * The store's lookup and delete queries are built once and then reused under a lock on each query
 * object.
 */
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
import de.greenrobot.dao.AbstractDao;

@Singleton
public class PersistentMomentModel extends BaseModel<String, Moment> {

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
        momentQuery = new ThreadSafePreparedQuery<Query<Moment>>(new MomentQueryBuilder(this, dbHelper));
    }

    public Moment loadMoment(String id){
        throw new UnsupportedOperationException("cannot fetch moments through model. use moment controller instead");
    }

    @Override
    protected DataStore<String, Moment> createDataStore() {
        // Both queries are built once with a single CustomId condition. MomentDataStore rebinds
        // parameter 0 before each run.
        final Query<Moment> lookupQuery = dbHelper.getDaoSession().getMomentDao().queryBuilder().where(MomentDao.Properties.CustomId.eq("x")).build();
        final DeleteQuery<Moment> deleteQuery = dbHelper.getDaoSession().getMomentDao().queryBuilder().where(MomentDao.Properties.CustomId.eq("x")).buildDelete();

        return new MomentDataStore(this, dbHelper.getDaoSession().getMomentDao(), lookupQuery, deleteQuery);
    }


    /**
     * Parameters bind by position as laid out in MomentQueryBuilder: 0 is Id, 1 is CustomId,
     * 2 is UserId. unique() returns null for no row and throws for more than one.
     */
    public Moment findMoment(String momentId, String draftId) {
        Query<Moment> query = null;
        try {
            // get sits inside the try, so the null check in finally covers a failure to obtain a
            // query.
            query = momentQuery.get();
            query.setParameter(0, momentId);
            query.setParameter(1, momentId);
            query.setParameter(2, draftId);
            return query.unique();
        } finally {
            if (query != null) {
                momentQuery.release(query);
            }
        }
    }

/**
 * Builds the findMoment query. Its one where call holds three conditions, which greenDAO ANDs,
 * over Id, CustomId and UserId in that parameter order.
 */
static class MomentQueryBuilder
    implements ThreadSafePreparedQuery.Builder
{

    @Override
    public Object create()
    {
        return buildQuery();
    }

    public Query<Moment> buildQuery()
    {
        return dbHelper.getDaoSession().getMomentDao().queryBuilder().where(
            MomentDao.Properties.Id.eq("customId"), MomentDao.Properties.CustomId.eq("customId"), MomentDao.Properties.UserId.eq("userId")
        ).build();
    }

    final PersistentMomentModel model;
    final DbHelper dbHelper;

    MomentQueryBuilder(PersistentMomentModel persistentmomentmodel, DbHelper dbhelper)
    {
        model = persistentmomentmodel;
        dbHelper = dbhelper;
    }
}

/**
 * Looks a moment up through the DaoDataStore base first; for local ids it then falls back to
 * matching the CustomId column. Removal likewise also deletes rows by CustomId when the id is
 * local.
 */
static class MomentDataStore extends DaoDataStore
{

    @Override
    protected DeleteQuery<Moment> createGcQuery(int i)
    {
        return null;
    }

    public Moment getMoment(String s)
    {
        Moment moment = (Moment)super.get(s);
        if(moment == null && Moment.isIdLocal(s))
            synchronized(lookupQuery)
            {
                lookupQuery.setParameter(0, s);
                moment = (Moment)lookupQuery.unique();
            }
        return moment;
    }

    @Override
    public Object get(Object obj)
    {
        // The untyped interface methods cast to String, so a key that is not a String throws
        // ClassCastException.
        return getMoment((String)obj);
    }

    @Override
    public void remove(Object obj)
    {
        remove((String)obj);
    }

    public void remove(String s)
    {
        super.remove(s);
        if(Moment.isIdLocal(s))
            synchronized(deleteQuery)
            {
                deleteQuery.setParameter(0, s);
                // Deletes the matching rows by SQL without detaching any cached entities from the
                // session.
                deleteQuery.executeDeleteWithoutDetachingEntities();
            }
    }

    final PersistentMomentModel model;
    final Query lookupQuery;
    final DeleteQuery deleteQuery;

    MomentDataStore(PersistentMomentModel persistentmomentmodel, AbstractDao abstractdao, Query query, DeleteQuery deletequery)
    {
        super(abstractdao);
        model = persistentmomentmodel;
        lookupQuery = query;
        deleteQuery = deletequery;
    }
}
}
