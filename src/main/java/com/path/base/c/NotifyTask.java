/*
 * A pooled Runnable that delivers one loaded bitmap to every target waiting on its URL in the
 * BitmapCache reached through owner.owner. Under that cache's lock it takes the waiting list, so
 * each waiter is served once, and calls onBitmapLoaded for targets still alive. init must run
 * first.
 */
package com.path.base.c;

import android.graphics.Bitmap;

import com.path.base.pools.BaseObjectPool;
import com.path.base.pools.BaseObjectPool.Poolable;
import com.path.base.pools.ImageTag;

import java.lang.ref.WeakReference;
import java.util.List;

public class NotifyTask extends Poolable implements Runnable {

    final NotifyTaskPool owner;
    private Bitmap bitmap;
    private boolean fromCache;
    private ImageTag request;


    protected NotifyTask(NotifyTaskPool owner, BaseObjectPool pool) {
        super(owner, pool);
        this.owner = owner;
    }

    public NotifyTask init(Bitmap bitmap, boolean fromCache, ImageTag request) {
        this.bitmap = bitmap;
        this.fromCache = fromCache;
        this.request = request;
        return this;
    }

    @Override
    protected void cleanup() {
        bitmap = null;
        request = null;
    }

    @Override
    public void run() {
        try {
            synchronized (owner.owner.lock) {
                // Waiters are taken before the active check, so an inactive cache still drops them
                // without notifying.
                List<WeakReference<Object>> targets = owner.owner.takeWaiting(request.url, fromCache);
                if (!owner.owner.active) {
                    return;
                }
                for (WeakReference<Object> ref : targets) {
                    Object target = ref.get();
                    // Targets already garbage-collected are skipped.
                    if (target != null) {
                        owner.owner.onBitmapLoaded(bitmap, fromCache, target, request);
                    }
                }
            }
        } finally {
            // Release happens even on the early return.
            release();
        }
    }
}
