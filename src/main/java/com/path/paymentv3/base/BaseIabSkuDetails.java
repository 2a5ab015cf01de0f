package com.path.paymentv3.base;

/**
 * Details of a SKU as the billing service returns them; the localized price is its price string.
 */
public interface BaseIabSkuDetails extends PriceInfo {
    String getPrice();

    @Override
    default String getLocalizedPrice() {
        return getPrice();
    }
}
