/*
 * Result of an in-app product update: two flags fixed at construction, one for success and one for
 * whether a new product appeared.
 */
package com.path.base.events.inApp;

public class InAppProductsUpdatedEvent {
    private boolean successful;
    private boolean hasNewProduct;

    public InAppProductsUpdatedEvent(boolean successful, boolean hasNewProduct) {
        this.successful = successful;
        this.hasNewProduct = hasNewProduct;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public boolean hasNewProduct() {
        return hasNewProduct;
    }
}
