package com.path.events;

import com.path.MyApplication;

public abstract class ApplicationBusEvent {
    /**
     * Posts this event on the application's event bus.
     */
    public final void post() {
        MyApplication.getInstance().getEventBus().post(this);
    }

    public final void postDelayed(long delay) {
        // Delivered on the main thread after delay.
        MyApplication.getInstance().getEventBus().postOnMainThreadWithDelay(this, delay);
    }
}
