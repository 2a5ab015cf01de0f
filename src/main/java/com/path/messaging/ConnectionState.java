/*
 * Holds per-connection flags; newState returns an instance whose subscriptions are not yet
 * fetched.
 */
package com.path.messaging;

public class ConnectionState {
    boolean fetchedSubscriptions = false;

    public static ConnectionState newState() {
        return new ConnectionState();
    }
}
