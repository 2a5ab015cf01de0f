/*
 * Background task that fetches a product by id from ProductModel and returns null for a sticker
 * pack or lens that lacks its payload. It also records one view-tracking event per fresh start. On
 * the UI side a product goes to showProduct, while a null result or any failure finishes the
 * activity.
 */
package com.path.activities.store;

import android.app.Activity;

import com.path.controllers.StoreController;
import com.path.model.ProductModel;
import com.path.server.path.model2.Product;
import com.path.tasks.SafeBackgroundTaskWithoutNetwork;

class ProductLoader extends SafeBackgroundTaskWithoutNetwork {

    final ProductActivity activity;
    final String productId;

    ProductLoader(ProductActivity activity, Activity context, String progressMessage, String productId) {
        super(context, progressMessage);
        this.activity = activity;
        this.productId = productId;
    }

    @Override
    public Object call() {
        return loadProduct();
    }

    @Override
    protected void deliverResult(Object fit) {
        onProductLoaded((Product) fit);
    }

    protected void onProductLoaded(Product product) {
        if (product != null) {
            activity.showProduct(product);
        } else {
            activity.finish();
        }
    }

    @Override
    protected void deliverFailure(Throwable error) {
        activity.finish();
    }

    public Product loadProduct() {
        Product product = ProductModel.getInstance().getById(productId);
        switch (product.type) {
            case stickerPack:
                // Returning null makes onProductLoaded finish the activity.
                if (product.getStickerPack() == null) return null;
                break;
            case lens:
                if (product.lens == null) return null;
                break;
            default:
                break;
        }

        // Track the product view only once per fresh activity start.
        if (activity.firstLoad) {
            activity.firstLoad = false;
            // Reads the sources that parseIntent set on the activity.
            StoreController.getInstance().trackViewedProduct(product, activity.source, activity.storeSource);
        }
        return product;
    }
}
