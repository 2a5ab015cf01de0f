/*
 * Lets DbUtils build lazy query results as LazyResultList, so each lazy list created through this
 * provider keeps cursor closing off the main thread.
 */
package com.path.base.util.database;

import android.database.Cursor;

import de.greenrobot.dao.AbstractDao;
import com.path.dao.DbUtils;
import de.greenrobot.dao.query.LazyList;

class LazyListFactory implements DbUtils.LazyListProvider {
    final DatabaseHelper databaseHelper;

    LazyListFactory(DatabaseHelper sr) {
        this.databaseHelper = sr;
    }

    @Override
    public <E> LazyList<E> createLazyList(AbstractDao<E, ?> dao, Cursor cursor, boolean useIdentityScope) {
        return new LazyResultList<E>(dao, cursor, useIdentityScope);
    }
}
