/*
 * Serves applications from a database-backed store through BaseModel, with no way to fetch a
 * single application remotely. One fixed id is short-circuited to null before any lookup, and the
 * store supplies no garbage-collection delete query.
 */
package com.path.model;

import com.path.base.BaseWebServiceClient;
import com.path.base.jobs.JobManager;
import com.path.base.util.db.DbHelper;
import com.path.server.path.model2.Application;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.event.EventBus;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ApplicationModel extends BaseModel<String, Application> {
    /**
     * The id that loadLocal answers with null, without reaching the store or the network.
     */
    public static final String MISSING_DEV_APPLICATION = "0b1a62000000000000000000";

    @Inject
    public ApplicationModel(JobManager jobManager, EventBus eventBus, DbHelper dbHelper) {
        super(jobManager, eventBus, dbHelper);
    }

    @Override
    protected Application fetchRemote(String id, BaseWebServiceClient baseWebServiceClient) {
        // Any path that reaches a remote fetch for one application ends in this exception.
        throw new UnsupportedOperationException("cannot fetch single application");
    }

    @Override
    public Application loadLocal(String id, boolean allowLoadFromNetwork) {
        if (MISSING_DEV_APPLICATION.equals(id)) {
            return null;
        }

        return super.loadLocal(id, allowLoadFromNetwork);
    }

    @Override
    protected String keyOf(Application localObject) {
        return localObject.id;
    }

    @Override
    protected DataStore<String, Application> createDataStore() {
        final com.path.dao.ApplicationDao applicationDao = dbHelper.getDaoSession().getApplicationDao();
        final DataStore<String, Application> dataStore = new DaoDataStore<String, Application>(applicationDao) {
            @Override
            protected DeleteQuery createGcQuery(int limit) {
                // Returns null instead of a delete query for every limit.
                return null;
            }
        };
        return dataStore;
    }
}
