/*
 * Holds the paid, early-access and free lists that ProductModel.groupProducts fills; each list
 * starts empty.
 */
package com.path.model;

import com.path.server.path.model2.Product;

import java.util.ArrayList;
import java.util.List;

public class ProductGroups {
    public List<Product> paid = new ArrayList<>();
    public List<Product> earlyAccess = new ArrayList<>();
    public List<Product> free = new ArrayList<>();
}
