/*
 * Click handler shared by every purchase button of a ProductAdapter: it reads the Product that
 * getView stored in the button's tag and hands it to the adapter's buy-button listener.
 */
package com.path.base.activities.store;

import android.view.View;

import com.path.common.util.ViewTags;
import com.path.server.path.model2.Product;

class ProductAdapter$1 implements View.OnClickListener {
    final ProductAdapter adapter;
    ProductAdapter$1(ProductAdapter productAdapter) {
        adapter = productAdapter;
    }

    @Override
    public void onClick(View view) {
        Product sticker = (Product) ViewTags.getTag(view);
        adapter.buyButtonClickListener.onBuyButtonClick(sticker);
    }
}
