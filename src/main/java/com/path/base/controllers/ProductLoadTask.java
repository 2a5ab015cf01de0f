/*
 * Background task that looks up a product by id. On success it asks the StoreController to open
 * the product in the given activity, passing the stored payment source, store source and referrer.
 */
package com.path.base.controllers;

import android.app.Activity;

import com.path.base.activities.store.StoreActivity;
import com.path.base.task.UserFragmentTask;
import com.path.base.util.PaymentUtil;
import com.path.common.util.Logger;
import com.path.model.ProductModel;
import com.path.server.path.model2.Product;

class ProductLoadTask extends UserFragmentTask {
    final StoreController storeController;
    final PaymentUtil.Source source;
    final StoreActivity.Source storeSource;
    final String referrer;
    final Activity activity;
    final String productId;

    /**
     * The first Activity goes to the task base class; the second is the one the product is opened
     * in.
     */
    ProductLoadTask(StoreController sc, Activity a, Activity activity, PaymentUtil.Source source, StoreActivity.Source storeSource, String referrer, String productId) {
        super(a);
        this.storeController = sc;
        this.activity = activity;
        this.source = source;
        this.storeSource = storeSource;
        this.referrer = referrer;
        this.productId = productId;
    }

    @Override
    protected void onSuccess(Object result) {
        openProduct((Product) result);
    }

    @Override
    public Object call() {
        return loadProduct();
    }

    protected void openProduct(Product product) {
        // A null product opens nothing and logs nothing here; only onFailure logs the missing id.
        if(product != null) {
            storeController.openProduct(activity, product, source, storeSource, referrer);
        }
    }

    @Override
    protected void onFailure(Throwable t) {
        Logger.error("Product not found: %s", productId);
    }

    public Product loadProduct() {
        return ProductModel.getInstance().getById(productId);
    }
}
