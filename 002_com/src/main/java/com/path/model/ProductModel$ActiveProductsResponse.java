package com.path.model;

import com.path.server.path.model2.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * Both lists start empty, never null. The getters return the live lists that getActiveProducts
 * fills.
 */
public class ProductModel$ActiveProductsResponse
{

    public List<Product> getEarlyAccessProducts()
    {
        return earlyAccessProducts;
    }

    public List<Product> getProducts()
    {
        return products;
    }

    List<Product> products;
    List<Product> earlyAccessProducts;

    public ProductModel$ActiveProductsResponse()
    {
        products = new ArrayList<Product>();
        earlyAccessProducts = new ArrayList<Product>();
    }
}
