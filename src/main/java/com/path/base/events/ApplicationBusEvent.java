/*
 * Base for events that post themselves to the default EventBus, either at once or after a delay in
 * milliseconds that runs on the main looper's thread.
 */
package com.path.base.events;

import android.os.Handler;
import android.os.Looper;

import de.greenrobot.event.EventBus;

public abstract class ApplicationBusEvent {
    public final void post() {
        EventBus.getDefault().post(this);
    }

    public final void postDelayed(long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                post();
            }
        }, delay);
    }
}
