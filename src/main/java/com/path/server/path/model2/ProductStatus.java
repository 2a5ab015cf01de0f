/*
 * Names the four status values a product can hold, stored in ProductBase.productStatus.
 */
package com.path.server.path.model2;

public enum ProductStatus {
    discontinued, earlyAccess, all, forSale
}
