/*
 * Batches presence changes into a single AmbientPresenceUpdatedEvent, posted from the main looper
 * about one second after the first change. markPending and requestFullRefresh record the change
 * and schedule; run posts the collected ids and the refresh flag, then resets both.
 */
package com.path.talk.controllers;

import android.os.Handler;
import android.os.Looper;

import com.path.common.util.guava.Maps;
import com.path.talk.events.ambient.AmbientPresenceUpdatedEvent;

import de.greenrobot.event.EventBus;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

class AmbientPresenceNotifier implements Runnable {
    private final Map<String, Boolean> pendingPresenceKeys = Maps.newConcurrentMap();
    private final AtomicBoolean scheduled = new AtomicBoolean(false);
    private boolean forceRefresh = false;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void schedule() {
        synchronized (scheduled) {
            // Only the first change after a dispatch posts the callback. With marks at 0 ms and
            // 300 ms, one event carries both ids at about 1000 ms.
            if (scheduled.compareAndSet(false, true)) {
                handler.removeCallbacks(this);
                handler.postDelayed(this, 1000);
            }
        }
    }

    private synchronized void dispatchPending() {
        synchronized (scheduled) {
            if (scheduled.compareAndSet(true, false)) {
                EventBus.getDefault().post(new AmbientPresenceUpdatedEvent(pendingPresenceKeys, forceRefresh));
                pendingPresenceKeys.clear();
                forceRefresh = false;
            }
        }
    }

    final synchronized void markPending(String jid) {
        pendingPresenceKeys.put(jid, true);
        schedule();
    }

    final synchronized void requestFullRefresh() {
        forceRefresh = true;
        schedule();
    }

    @Override
    public void run() {
        dispatchPending();
    }
}
