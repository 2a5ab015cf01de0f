/*
 * Lazy greenDAO result list whose close never runs on the main thread. Called there, close queues
 * closeTask on a thread pool; the task calls close again from a worker thread, where the
 * main-thread check fails and super.close runs.
 */
package com.path.base.util.database;

import android.database.Cursor;

import com.path.base.util.ThreadUtil;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.DaoLazyList;

public class LazyResultList<E> extends DaoLazyList<E> {
    private Runnable closeTask;

    public LazyResultList(AbstractDao<E, ?> aDao, Cursor cursor, boolean useIdentityScope) {
        super(aDao, cursor, useIdentityScope);
        LazyResultList<E> self = this;
        // Created once per list, so every deferred close reuses the same runnable.
        closeTask = () -> self.closeFromTask();
    }

    @Override
    public void close() {
        // on the main thread the close is handed to a background task
        if (ThreadUtil.isMainThread()) {
            ThreadUtil.executeOnPool(closeTask);
            return;
        }

        super.close();
    }

    private void closeFromTask() {
        close();
    }
}
