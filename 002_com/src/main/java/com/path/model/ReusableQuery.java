package com.path.model;

/**
 * Holds at most one idle query for reuse. The slot is taken under the lock, so two callers never
 * share one instance.
 */
public class ReusableQuery<T> {
    private QueryFactory<T> factory;
    private T cached;

    public ReusableQuery(QueryFactory<T> factory) {
        this.factory = factory;
    }

    public T acquire() {
        T q = null;
        synchronized (this) {
            if (cached != null) {
                q = cached;
                cached = null;
            }
        }
        // When the slot is empty, a new query is built outside the lock.
        if (q == null) return factory.getQuery();
        else return q;
    }

    /**
     * A released query overwrites any query already cached. Null is ignored.
     */
    public void release(T query) {
        if (query == null) return;
        synchronized (this) {
            cached = query;
        }
    }
}
