/*
 * Looks up a store product in the background and opens its product page on success.
 * StickerKeyboardDialogFragment.openPackProduct starts it when a selected pack's id is in
 * ownedPackIds. call runs loadProduct, and onSuccess hands the result to onProductLoaded.
 */
package com.path.activities;

import android.support.v4.app.Fragment;

import com.path.activities.store.ProductActivity;
import com.path.controllers.StoreController;
import com.path.model.ProductModel;
import com.path.server.path.model2.Product;
import com.path.server.path.model2.StickerPack;
import com.path.tasks.SafeBackgroundTaskWithoutNetwork;

class ProductLoadTask extends SafeBackgroundTaskWithoutNetwork {
    final StickerKeyboardDialogFragment fragment;
    final StickerPack pack;

    ProductLoadTask(StickerKeyboardDialogFragment fragment, Fragment owner, StickerPack pack) {
        super(owner);
        this.fragment = fragment;
        this.pack = pack;
    }

    @Override
    public Object call() {
        return loadProduct();
    }

    @Override
    protected void onSuccess(Object result) {
        onProductLoaded((Product) result);
    }

    protected void onProductLoaded(Product product) {
        // A null result means no product matched, and nothing is opened.
        if (product != null) {
            StoreController.getInstance().openProduct(getActivity(), product, ProductActivity.Source.messaging_featured, null);
        }
    }

    /**
     * Errors are dropped, so a failed lookup leaves the keyboard as it was.
     */
    @Override
    protected void onError(Throwable error) {
    }

    public Product loadProduct() {
        return (Product) ProductModel.getInstance().findById(pack.getId());
    }
}
