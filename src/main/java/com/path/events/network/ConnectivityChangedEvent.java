/*
 * Carries one connectivity flag, fixed in the constructor and read back through isConnected.
 */
package com.path.events.network;

public class ConnectivityChangedEvent {
    boolean connected;
    public ConnectivityChangedEvent(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}
