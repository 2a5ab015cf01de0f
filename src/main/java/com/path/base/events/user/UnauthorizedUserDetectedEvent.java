/*
 * Flags an unauthorized user and lets handlers claim the event. The first tryToHandle call claims
 * it and opens a 30-second window in which one more claim is allowed. Later calls are refused.
 */
package com.path.base.events.user;

import com.path.base.util.TimeUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public class UnauthorizedUserDetectedEvent {
    private static final long HANDLE_TIMEOUT = TimeUtil.millisToNanos(30_000L); //30 seconds
    private String userId;
    private AtomicBoolean handled;
    private Long handledTimeout;

    public UnauthorizedUserDetectedEvent(String userId) {
        this.userId = userId;
        handled = new AtomicBoolean(false);
    }

    public boolean isForUser(String curUserId) {
        // A null current id never matches, even when userId is null.
        return curUserId != null && curUserId.equals(userId);
    }

    /**
     * The first call sets the flag and the deadline. A second call before the deadline succeeds
     * and moves the deadline to now, closing the window. Any later call returns false.
     */
    public boolean tryToHandle() {
        if (!handled.getAndSet(true)) {
            // Example: a first call at time T sets the deadline to T+30 s. A call at T+5 s returns
            // true and ends the window, and a call at T+6 s returns false.
            handledTimeout = System.nanoTime() + HANDLE_TIMEOUT;
            return true;
        } else if (handledTimeout > System.nanoTime()) {
            //one more attempt is allowed while the timeout has not passed
            handledTimeout = System.nanoTime();
            return true;
        } else {
            return false;
        }
    }
}
