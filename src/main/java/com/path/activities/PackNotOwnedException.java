/*
 * Thrown by StickerSetLoadTask.loadSets for an unpurchased pack, carrying its looked-up product,
 * which is null when the lookup finds nothing.
 */
package com.path.activities;

import com.path.server.path.model2.Product;

class PackNotOwnedException extends Exception {
    final StickerSetLoadTask loadTask;
    Product product;

    PackNotOwnedException(StickerSetLoadTask loadTask, Product product) {
        this.loadTask = loadTask;
        this.product = product;
    }

    public Product getProduct() {
        return product;
    }
}
