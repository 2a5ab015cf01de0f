/*
 * Defines what any buyable item must report: its id and type, the store SKU and billing item type
 * for the current device, whether it is free, and its price.
 */
package com.path.server.path.model2;

import com.path.paymentv3.base.IabItemType;

public interface Purchasable {
    public String getProductId();
    public ProductType getProductType();
    public String getSkuForCurrentDevice();
    public IabItemType getIabType();
    public boolean isFree();
    public int getPrice();
}
