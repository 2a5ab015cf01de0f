/*
 * Tracks one in-flight load for a key and the listeners waiting on it. A ReentrantLock guards done
 * and waiters, so a listener added while complete runs is either dispatched with the outcome or
 * refused, never dropped. complete stores the result or error and passes each waiter to
 * ListenerNotifier.dispatch. dispatch schedules the callback on an executor rather than running it
 * under the lock.
 */
package com.path.model;

import com.path.common.util.guava.Lists;
import com.path.server.path.model2.SupportsUpdateNotNull;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

class FetchRequest {
    Object key;
    List waiters;
    Boolean done;
    ReentrantLock lock;
    SupportsUpdateNotNull result;
    Exception error;

    final BaseModel model;

    public FetchRequest(BaseModel model, Object key) {
        this.model=model;
        done = false;
        lock = new ReentrantLock();
        this.key = key;
    }

    /**
     * Returns false once done is set, telling the caller the listener was not registered;
     * preventLeak makes the notifier hold the listener only through a weak reference.
     */
    public boolean addListener(final ResultListener listener, boolean preventLeak) {
        lock.lock();
        try {
            if (done) {
                return false;
            }
            if (waiters == null) waiters = Lists.newArrayList();
            waiters.add(new ListenerNotifier(model, listener, preventLeak));
        } finally {
            lock.unlock();
        }
        return true;
    }

    public void complete(SupportsUpdateNotNull result, Exception error) {
        lock.lock();
        try {
            done = true;
            this.result = result;
            this.error = error;
            if (waiters == null) return;
            for (ListenerNotifier listenerWrapper: (List<ListenerNotifier>)waiters) {
                listenerWrapper.dispatch(this);
            }
        } finally {
            lock.unlock();
        }
    }

}
