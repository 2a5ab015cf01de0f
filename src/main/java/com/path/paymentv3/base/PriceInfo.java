package com.path.paymentv3.base;

/**
 * Price of a SKU as the store shows it to the user.
 */
public interface PriceInfo {
    String getLocalizedPrice();
}
