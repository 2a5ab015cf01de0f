/*
 * Base callbacks that cancel a task when the user logs out, using the event bus. init clears the
 * cancelled flag and, when enabled, registers with the bus. A UserLoggedOutEvent delivered on the
 * main thread then sets cancelled, and release unregisters. Every init needs a matching release,
 * as BaseBackgroundTask.execute and TaskCompleteRunner provide.
 */
package com.path.base.tasks;

import com.path.base.App;
import com.path.base.events.user.UserLoggedOutEvent;
import com.path.common.util.Ln;

import de.greenrobot.event.EventBus;

public abstract class BaseBackgroundRunnableCallbacks<T> implements BackgroundRunnableCallbacks<T> {
    private final boolean eventBusEnabled;
    private boolean cancelled;

    public BaseBackgroundRunnableCallbacks() {
        this(true);
    }

    public BaseBackgroundRunnableCallbacks(boolean eventBusEnabled) {
        App.inject(this);
        this.eventBusEnabled = eventBusEnabled;
    }

    /**
     * Initialize the class to be run on background thread
     */
    void init() {
        // Reset here so a task run again starts out not cancelled.
        cancelled = false;
        if (eventBusEnabled) {
            App.get(EventBus.class).register(this);
        }
    }

    /**
     * Release the resource occupied by this class after the execution is finished
     */
    void release() {
        if (eventBusEnabled) {
            App.get(EventBus.class).unregister(this);
        }
    }

    /**
     * Defaults to true. Returning false makes BaseBackgroundTask.execute return before init, so
     * nothing is registered.
     */
    public boolean shouldExecute() {
        return true;
    }

    public void onPreExecute() {
    }

    @Override
    public void onException(Throwable throwable) {
        Ln.w(throwable, "Exception caught during background processing");
    }

    @Override
    public void onFinally() {
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    public void onEventMainThread(UserLoggedOutEvent event) {
        // Delivered on the main thread. This marks the task cancelled, which suppresses pending
        // results but not onFinally.
        cancelled = true;
    }

}
