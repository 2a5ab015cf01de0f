package de.greenrobot.dao.query;

import android.database.Cursor;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.InternalQueryDaoAccess;

/**
 * Stands in for the public LazyList constructor of the greenDAO fork the app was built with
 * (LazyList(AbstractDao, Cursor, boolean)). greenDAO 1.3.7 builds its LazyList only inside this
 * package; the app's own lazy lists extend this class to be built over a DAO and a cursor.
 */
public class DaoLazyList<E> extends LazyList<E> {
    public DaoLazyList(AbstractDao<E, ?> dao, Cursor cursor, boolean cacheEntities) {
        super(new InternalQueryDaoAccess<E>(dao), cursor, cacheEntities);
    }
}
