/*
 * Provides the injected DbHelper, whose open helper opens the database file named by
 * getDatabaseFileName under the application context.
 */
package com.path.model;

import com.path.base.App;
import com.path.base.util.db.DbHelper;
import com.path.dao.mastersession.DaoMaster.DevOpenHelper;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class BaseDbHelper extends DbHelper {
    @Inject
    public BaseDbHelper() { }

    @Override
    public DevOpenHelper createOpenHelper() {
        return new DevOpenHelper(App.getContext(), getDatabaseFileName(), null, null);
    }
}
