package com.path.base.activities.store;

import com.path.server.path.model2.Product;

/**
 * Called with the product whose buy button was tapped.
 */
public interface ProductAdapter$OnBuyButtonClickListener {
    void onBuyButtonClick(Product product);
}
