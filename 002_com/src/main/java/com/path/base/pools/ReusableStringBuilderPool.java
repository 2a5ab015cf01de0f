package com.path.base.pools;

import com.path.base.App;

import injection.annotation.DependencyMarker;
import injection.annotation.ManagedComponent;

@ManagedComponent
public class ReusableStringBuilderPool extends BaseObjectPool<ReusableStringBuilder> {
    @Override
    protected Poolable createNew(BaseObjectPool<ReusableStringBuilder> poolable) {
        return newEntry(poolable);
    }

    private static ReusableStringBuilderPool instance;
    /**
     * Resolved lazily through App and cached; synchronized so concurrent first calls store a
     * single instance.
     */
    public synchronized static ReusableStringBuilderPool getInstance() {
        if(instance == null) {
            instance = App.get(ReusableStringBuilderPool.class);

        }
        return instance;
    }

    @DependencyMarker
    public ReusableStringBuilderPool() {
        super(10, 20);
    }

    protected ReusableStringBuilder newEntry(BaseObjectPool<ReusableStringBuilder> pool) {
        // The pool is passed twice to the entry, and each new builder starts with a capacity
        // argument of 50.
        return new ReusableStringBuilder(this,this,50);
    }
}
