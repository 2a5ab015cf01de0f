/*
 * Holds one success flag in a final field, set once in the constructor.
 */
package com.path.events.purchase;

public class PurchasesUpdatedEvent {
    private final boolean successful;

    public PurchasesUpdatedEvent(boolean successful) {
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }
}
