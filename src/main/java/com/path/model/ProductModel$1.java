/*
 * Product store keyed by String and backed by the given DAO through DaoDataStore; its
 * createGcQuery supplies no delete query, and it keeps a reference to its ProductModel.
 */
package com.path.model;

import com.path.server.path.model2.Product;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.DeleteQuery;

class ProductModel$1 extends DaoDataStore<String, Product> {
    @Override
    protected DeleteQuery<Product> createGcQuery(int i)
    {
        return null;
    }

    final ProductModel model;

    ProductModel$1(ProductModel productmodel, AbstractDao abstractdao)
    {
        super(abstractdao);
        model = productmodel;
    }
}
