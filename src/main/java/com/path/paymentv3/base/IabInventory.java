package com.path.paymentv3.base;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * An inventory seen through the base types only: purchases as IabPurchase, details as PriceInfo.
 */
public class IabInventory {
    private final BaseIabInventory<? extends BaseIabSkuDetails, ? extends IabPurchase> inventory;

    public IabInventory(BaseIabInventory<? extends BaseIabSkuDetails, ? extends IabPurchase> inventory) {
        this.inventory = inventory;
    }

    public Collection<IabPurchase> getPurchases() {
        return new ArrayList<IabPurchase>(inventory.getPurchases());
    }

    public Map<String, PriceInfo> getSkuDetails() {
        return new HashMap<String, PriceInfo>(inventory.getSkuDetails());
    }
}
