package com.path.paymentv3.base;

import java.util.Collection;
import java.util.Map;

/**
 * The owned purchases and the SKU details of one billing query.
 */
public interface BaseIabInventory<S extends BaseIabSkuDetails, P extends IabPurchase> {
    Collection<P> getPurchases();

    Map<String, S> getSkuDetails();
}
