/*
 * Keeps at most one idle query from a QueryFactory so repeated lookups avoid rebuilding it.
 * acquire takes the idle query, or builds a new one, and binds it to the calling thread. release
 * puts a query back.
 */
package com.path.model;

import de.greenrobot.dao.query.CountQuery;
import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.Query;

public class ReusableQuery<T> {
    private QueryFactory<T> factory;
    private T cached;

    public ReusableQuery(QueryFactory<T> factory) {
        this.factory = factory;
    }

    public T acquire() {
        T q = null;
        synchronized (this) {
            // Taking the query empties the slot, so two concurrent callers never share an
            // instance; the second caller builds its own through the factory, outside the lock.
            if (cached != null) {
                q = cached;
                cached = null;
            }
        }
        if (q == null) return forCurrentThread(factory.getQuery());
        else return forCurrentThread(q);
    }

    /** greenDAO 1.3.7 runs a query only on the thread that built it; other threads get their own copy. */
    @SuppressWarnings("unchecked")
    private static <T> T forCurrentThread(T query) {
        if (query instanceof Query) return (T) ((Query<?>) query).forCurrentThread();
        if (query instanceof DeleteQuery) return (T) ((DeleteQuery<?>) query).forCurrentThread();
        if (query instanceof CountQuery) return (T) ((CountQuery<?>) query).forCurrentThread();
        return query;
    }

    public void release(T query) {
        if (query == null) return;
        synchronized (this) {
            // A release overwrites whatever is stored, so when two queries come back only the last
            // one is kept; a null release is ignored.
            cached = query;
        }
    }
}
