/*
 * Object pool of LoadRunners. createNew builds each runner with this pool as both its owning pool
 * and its parent.
 */
package com.path.model;

import com.path.base.pools.BaseObjectPool;

class RunnerPool extends BaseObjectPool {
    public RunnerPool() {
        super(3, 10);
    }

    protected LoadRunner createRunner(BaseObjectPool<LoadRunner> pool){
        return new LoadRunner(this, this);
    }

    @Override
    protected BaseObjectPool.Poolable createNew(BaseObjectPool pool) {
        return createRunner(pool);
    }
}
