package com.path.base.util.db;

import android.database.Cursor;

import com.path.base.util.ThreadUtil;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.DaoLazyList;

/**
 * Closes its cursor off the main thread. When close() is called on the main thread, closeRunnable
 * is queued in the background; it calls close() again there, and that call reaches super.close().
 * The close therefore happens after the main-thread call has already returned.
 */
public class MainThreadSafeLazyList<E> extends DaoLazyList<E> {

    private Runnable closeRunnable = new Runnable() {

        @Override
        public void run() {
            MainThreadSafeLazyList.this.close();
        }
    };

    public MainThreadSafeLazyList(AbstractDao<E, ?> dao, Cursor cursor, boolean cacheEnabled) {
        super(dao, cursor, cacheEnabled);
    }

    @Override
    public void close() {
        if (ThreadUtil.isMainThread()) {
            ThreadUtil.runInBackground(closeRunnable);
        } else {
            super.close();
        }
    }
}
