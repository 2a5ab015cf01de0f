package com.path.paymentv3.base;

import com.path.paymentv3.DeveloperPayload;
import com.path.server.path.model2.Purchase;

/**
 * A purchase the payment controller handles: one from the billing service, or one granted locally.
 */
public abstract class IabPurchase {
    public String productId;

    public abstract String getId();

    public abstract Purchase.Status getStatus();

    public String getProductId() {
        return productId;
    }

    public abstract DeveloperPayload getDeveloperPayload();

    /** The receipt to send to the server, or null when there is nothing to verify. */
    public abstract PathReceipt getPurchaseData();

    public PathReceipt getReceipt() {
        return getPurchaseData();
    }

    /** The Path user the purchase was made for, from the developer payload. */
    public String getUserId() {
        DeveloperPayload payload = getDeveloperPayload();
        return payload == null ? null : payload.userId;
    }

    public abstract Purchase toPurchase();
}
