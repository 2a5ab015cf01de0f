package com.path.events.user;

/**
 * Posted when an open id account has been connected (true) or disconnected (false).
 */
public class OpenAccountEvent {
    public final boolean connected;

    public OpenAccountEvent(boolean connected) {
        this.connected = connected;
    }
}
