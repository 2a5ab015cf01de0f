/*
 * Reports the new connectivity state as a single flag set at construction.
 */
package com.path.base.events.network;

public class ConnectivityChangedEvent {
    boolean connected;

    public ConnectivityChangedEvent(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}
