package com.path.paymentv3.util;

import com.path.model.PurchaseModel;
import com.path.paymentv3.DeveloperPayload;
import com.path.paymentv3.base.IabPurchase;
import com.path.paymentv3.base.PathReceipt;
import com.path.server.path.model2.Purchase;

/**
 * A purchase Path itself grants: a free product, one the account type includes, or one the server
 * reports as verified. It has no store receipt.
 */
public class PathPurchase extends IabPurchase {
    private final String userId;
    private final long purchaseTime;

    public PathPurchase(String productId, String userId) {
        this.productId = productId;
        this.userId = userId;
        this.purchaseTime = System.currentTimeMillis();
    }

    @Override
    public String getId() {
        return PurchaseModel.fakeKey(productId);
    }

    @Override
    public Purchase.Status getStatus() {
        return Purchase.Status.purchased;
    }

    public Long getPurchaseTime() {
        return purchaseTime;
    }

    @Override
    public DeveloperPayload getDeveloperPayload() {
        DeveloperPayload payload = new DeveloperPayload();
        payload.productId = productId;
        payload.userId = userId;
        return payload;
    }

    @Override
    public PathReceipt getPurchaseData() {
        return null;
    }

    @Override
    public Purchase toPurchase() {
        return new Purchase(this);
    }

    public Purchase build() {
        return toPurchase();
    }
}
