package com.path.base.activities.store;

import com.path.server.path.model2.Product;
import com.path.server.path.model2.User;

import java.util.ArrayList;
import java.util.List;

/**
 * What a store list loads in the background: the featured products, the products and the user.
 */
class StoreDataHolder {
    List<Product> featuredProducts = new ArrayList<>();
    List<Product> products = new ArrayList<>();
    User user;

    void setFeaturedProducts(List<Product> featuredProducts) {
        this.featuredProducts = featuredProducts == null ? new ArrayList<Product>() : featuredProducts;
    }

    void setProducts(List<Product> products) {
        this.products = products == null ? new ArrayList<Product>() : products;
    }

    void setUser(User user) {
        this.user = user;
    }
}
