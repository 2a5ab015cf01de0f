/*
 * Process-wide singleton pool of PooledStringBuilder instances. Each new instance starts with a
 * capacity of 50 characters and is bound back to this pool.
 */
package com.path.base.pools;

public class StringBuilderPool extends BaseObjectPool<PooledStringBuilder> {
    private static final StringBuilderPool instance = new StringBuilderPool();

    @Override
    protected Poolable createNew(BaseObjectPool pool) {
        return newStringBuilder(pool);
    }

    public static synchronized StringBuilderPool getInstance() {
        return instance;
    }

    private StringBuilderPool() {
        super(10, 20);
    }

    protected PooledStringBuilder newStringBuilder(BaseObjectPool<PooledStringBuilder> pool) {
        return new PooledStringBuilder(this, this, 50);
    }
}
