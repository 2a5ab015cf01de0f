package com.path.base.pools;

import java.util.ArrayList;

/**
 * Keeps released objects for reuse, at most maxSize of them; one more released then is left to
 * the garbage collector. get (also named obtain and acquire by older callers) hands out a kept one
 * or creates a new one.
 */
public abstract class BaseObjectPool<T extends BaseObjectPool.Poolable> {
    private final int maxSize;
    private final ArrayList<T> unused;

    protected BaseObjectPool(int initialSize, int maxSize) {
        this.maxSize = maxSize;
        this.unused = new ArrayList<>(Math.max(0, Math.min(initialSize, maxSize)));
    }

    protected abstract Poolable createNew(BaseObjectPool<T> pool);

    @SuppressWarnings("unchecked")
    public synchronized T get() {
        if (!unused.isEmpty()) {
            // Taken from the tail so no element shifts.
            return unused.remove(unused.size() - 1);
        }
        return (T) createNew(this);
    }

    public T obtain() {
        return get();
    }

    public T acquire() {
        return get();
    }

    @SuppressWarnings("unchecked")
    synchronized void put(Poolable poolable) {
        if (unused.size() < maxSize && !unused.contains(poolable)) {
            unused.add((T) poolable);
        }
    }

    /**
     * An object a pool hands out (T, its own type); release() cleans it and gives it back to the
     * pool that made it.
     */
    public static abstract class Poolable<T extends Poolable> {
        protected final BaseObjectPool owner;
        final BaseObjectPool<T> pool;

        protected Poolable(BaseObjectPool pool) {
            this(pool, pool);
        }

        protected Poolable(BaseObjectPool owner, BaseObjectPool pool) {
            this.owner = owner;
            this.pool = pool;
        }

        public void release() {
            // Cleaned before it goes back, so a reused object keeps nothing from its last use.
            cleanup();
            pool.put(this);
        }

        protected abstract void cleanup();
    }
}
