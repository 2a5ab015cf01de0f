/*
 * Reports whether a purchases update succeeded as one final flag. The class implements
 * Serializable, so the event itself can be serialized.
 */
package com.path.base.events.purchase;

import java.io.Serializable;

public class PurchasesUpdatedEvent implements Serializable {

    private final boolean successful;

    public PurchasesUpdatedEvent(final boolean successful) {
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }
}
