package com.path.paymentv3.base;

/**
 * Told when a purchase flow ends; info is null when the flow failed before a purchase came back.
 */
public interface PurchaseListener {
    void onPurchaseFinished(BaseIabResult result, IabPurchase info);
}
