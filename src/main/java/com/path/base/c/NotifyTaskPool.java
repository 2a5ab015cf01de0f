/*
 * Object pool of NotifyTasks for one BitmapCache, which each task reaches through the owner field.
 */
package com.path.base.c;

import com.path.base.pools.BaseObjectPool;
import com.path.base.pools.BaseObjectPool.Poolable;

class NotifyTaskPool extends BaseObjectPool {

    final BitmapCache owner;

    public NotifyTaskPool(BitmapCache owner, int size, int maxSize) {
        super(size, maxSize);
        this.owner = owner;
    }

    @Override
    protected Poolable createNew(BaseObjectPool pool) {
        return newTask(pool);
    }

    protected NotifyTask newTask(BaseObjectPool pool) {
        // The pool argument is not used; this pool serves as both owner and pool.
        return new NotifyTask(this, this);
    }
}
