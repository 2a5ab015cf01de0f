/*
 * Names the three kinds of product, stored in ProductBase.type.
 */
package com.path.server.path.model2;

public enum ProductType {
    stickerPack, lens, subscription
}
