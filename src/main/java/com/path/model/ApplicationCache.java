/*
 * Caches applications through the Application dao with no network loader, and answers one fixed id
 * with null before any lookup.
 */
package com.path.model;

import com.path.base.util.database.DatabaseHelper;
import com.path.server.path.model2.Application;

public class ApplicationCache extends BaseModel<String, Application> {
    private static final ApplicationCache INSTANCE = new ApplicationCache();

    public static ApplicationCache getInstance() {
        return INSTANCE;
    }

    private ApplicationCache() {}

    @Override
    protected Cache<String, Application> createCache() {
        return new DaoCache<>(DatabaseHelper.getInstance().getDaoSession().getApplicationDao());
    }

    /**
     * Returns null when string matches that of the null application
     */
    @Override
    public Application getOrNull(String id, boolean forProfile) {
        // This literal id returns before super.getOrNull is reached; every other id, null
        // included, goes to the base lookup.
        if ("0b1a62000000000000000000".equals(id)) {
            return null;
        }

        return super.getOrNull(id, forProfile);
    }

    @Override
    protected Application loadOne(String id) {
        // Every fetch attempt fails, and FetchHandler passes this exception on to the waiting
        // listeners.
        throw new UnsupportedOperationException("cannot fetch single application");
    }

    @Override
    protected String getKey(Application object) {
        return object.id;
    }
}
