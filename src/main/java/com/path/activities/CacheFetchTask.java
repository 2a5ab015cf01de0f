/*
 * Loads one media item for a key from a KeyedSource on the shared executor and announces each
 * result as a posted MediaOwnerFragment.MediaFetchedEvent. It first posts any cached value, then
 * asks for a fresh one, so a listener may receive one or two events per run. The source is held
 * weakly, so a queued task does not keep it alive.
 */
package com.path.activities;

import com.path.base.controllers.KeyedSource;
import com.path.base.util.ThreadUtil;
import com.path.common.util.Logger;
import com.path.common.util.guava.Preconditions;

import java.lang.ref.WeakReference;

class CacheFetchTask<Key, Media> implements Runnable {
    private final Key key;
    /**
     * If the source is collected before run, get() returns null; the resulting exceptions are
     * caught and logged like other failures.
     */
    private final WeakReference<KeyedSource<Key, Media>> controllerRef;

    public CacheFetchTask(Key key, KeyedSource<Key, Media> controller) {
        this.key = key;
        this.controllerRef = new WeakReference<KeyedSource<Key, Media>>(controller);
    }

    public void schedule() {
        ThreadUtil.getExecutor().execute(this);
    }

    @Override
    public void run() {
        Media cachedItem = null;
        try {
            // A failed cache read is logged and leaves cachedItem null, so the server step still
            // runs.
            cachedItem = controllerRef.get().getAll(key);
            if (cachedItem != null) {
                new MediaOwnerFragment.MediaFetchedEvent<Media>(cachedItem).post();
            }
        } catch (Throwable t) {
            Logger.error(t, "Unable to fetch from cache. ID = %s", key);
        }

        try {
            Media serverItem = controllerRef.get().getOne(key);
            // A null server result becomes an exception so it takes the failure path.
            Preconditions.checkNotNull(serverItem);
            new MediaOwnerFragment.MediaFetchedEvent<Media>(serverItem).post();
        } catch (Throwable t) {
            Logger.error(t, "Unable to fetch from server. ID = %s", key);
            // Null is posted only when nothing was posted yet: a cache miss plus a server failure
            // gives one null event, a cache hit plus a server failure gives just the cached event,
            // and two successes give two events.
            if (cachedItem == null) {
                new MediaOwnerFragment.MediaFetchedEvent<Media>(null).post();
            }
        }
        controllerRef.clear();
    }
}
