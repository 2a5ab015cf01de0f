/*
 * Looks up the store product for one sticker pack and opens it in the store under the
 * messaging_featured source. call() fetches the product by the pack's id from ProductModel.
 * onResult passes that value to onProductLoaded, which opens the product only when one was found.
 * Failures are dropped without any message to the user.
 */
package com.path.base.activities;

import android.support.v4.app.Fragment;

import com.path.base.controllers.StoreController;
import com.path.base.task.UserFragmentTask;
import com.path.base.util.PaymentUtil;
import com.path.model.ProductModel;
import com.path.server.path.model2.Product;
import com.path.server.path.model2.StickerPack;

class ProductLoadTask extends UserFragmentTask {
    final StickerKeyboardDialogFragment fragment;
    final StickerPack stickerPack;

    ProductLoadTask(StickerKeyboardDialogFragment fragment, Fragment host, StickerPack stickerPack) {
        super(host);
        this.fragment = fragment;
        this.stickerPack = stickerPack;
    }

    @Override
    protected void onResult(Object result) {
        // The cast holds because call() returns only the value of loadProduct().
        onProductLoaded((Product) result);
    }

    @Override
    public Object call() {
        return loadProduct();
    }

    protected void onProductLoaded(Product product) {
        if (product != null) {
            StoreController.getInstance().openProduct(getActivity(), product, PaymentUtil.Source.messaging_featured, null, null);
        }
    }

    @Override
    protected void onFailure(Throwable error) {
        // do nothing
    }

    public Product loadProduct() {
        return ProductModel.getInstance().get(stickerPack.id);
    }
}
