/*
 * Builds a StoreDataHolder from the product model's unpurchased and purchased lists and the
 * current user. It does this as the body of a task tied to a fragment; subclasses supply what
 * happens with the result.
 */
package com.path.base.activities.store;

import android.support.v4.app.Fragment;

import com.path.base.task.UserFragmentTask;
import com.path.model.ProductModel;
import com.path.model.UserModel;

abstract class PurchasesLoader extends UserFragmentTask<StoreDataHolder> {
  @Override
  public StoreDataHolder call() {
    return loadPurchases();
  }

  public PurchasesLoader(Fragment fragment) {
    super(fragment);
  }

  public StoreDataHolder loadPurchases() {
    StoreDataHolder holder = new StoreDataHolder();
    ProductModel productModel = ProductModel.getInstance();
    holder.setFeaturedProducts(productModel.getUnpurchased());
    holder.setProducts(productModel.getPurchased());
    holder.setUser(UserModel.getInstance().loadMe());
    return holder;
  }
}
