/*
 * Pooled task that performs one SharedLoader load. init stamps it with a loader, an item and a
 * generation, and run hands the item to the loader. It then returns itself to the pool, where
 * cleanup drops the loader and item.
 */
package com.path.model;

import com.path.base.pools.BaseObjectPool;
import com.path.common.util.Logger;

public class LoadRunner extends BaseObjectPool.Poolable {
    final RunnerPool pool;
    SharedLoader loader;
    Object item;
    int generation;

    // items queued before the loader's generation was bumped are skipped
    public void run() {
        try{
            if(loader.generation.get() == generation)
                loader.load(item);
        } catch (Throwable t) {
            Logger.error(t, "error while handling item");
        }
        // Sits after the catch of Throwable, so the runner is returned to the pool even when
        // loading fails.
        release();
    }

    protected LoadRunner(RunnerPool pool, BaseObjectPool parent) {
        super(pool, parent);
        this.pool = pool;
    }
    public LoadRunner init(SharedLoader loader, Object item, int generation){
        this.loader = loader;
        this.item = item;
        this.generation = generation;
        return this;
    }

    @Override
    protected void cleanup() {
        loader = null;
        item = null;
    }
}
