/*
 * Event holding the time elapsed since app start; constructing it also writes that duration to the
 * log right away.
 */
package com.path.base.events.application;

import com.path.common.util.Logger;

public class AppInitializationCompletedEvent {
    private final long timeSinceAppStart;

    public AppInitializationCompletedEvent(long timeSinceAppStart) {
        this.timeSinceAppStart = timeSinceAppStart;
        Logger.log("app initialized. time since app start: %s", this.timeSinceAppStart);
    }
}
