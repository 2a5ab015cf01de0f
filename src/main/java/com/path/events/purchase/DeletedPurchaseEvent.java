/*
 * Carries one Purchase, stored unchecked in the constructor and returned by getPurchase.
 */
package com.path.events.purchase;

import com.path.server.path.model2.Purchase;

public class DeletedPurchaseEvent {
    private Purchase purchase;
    public DeletedPurchaseEvent(Purchase purchase) {
        this.purchase = purchase;
    }

    public Purchase getPurchase() {
        return purchase;
    }
}
