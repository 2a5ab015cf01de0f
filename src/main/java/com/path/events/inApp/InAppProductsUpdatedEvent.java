/*
 * Holds one success flag, set in the constructor and never changed afterwards since no setter
 * exists.
 */
package com.path.events.inApp;

public class InAppProductsUpdatedEvent {
    private boolean successful;

    public InAppProductsUpdatedEvent(boolean successful) {
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }
}
