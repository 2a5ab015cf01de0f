/*
 * Fills the purchases screen from a loaded StoreDataHolder. The purchased list goes into the
 * downloads section, the unpurchased list into the purchases section, and the user's premium flag
 * and account into the premium section. Failures are only logged.
 */
package com.path.base.activities.store;

import android.support.v4.app.Fragment;
import android.view.View;

import com.path.common.util.Logger;

class PurchasesLoadHandler extends PurchasesLoader {
  final PurchasesFragment fragment;
  PurchasesLoadHandler(PurchasesFragment fragment, Fragment taskOwner) {
    super(taskOwner);
    this.fragment = fragment;
  }

  @Override
  protected void onSuccess(StoreDataHolder dataHolder) {
    fragment.downloadsSection.clear();
    fragment.downloadsSection.addAll(dataHolder.products);

    fragment.purchasesSection.clear();
    fragment.purchasesSection.addAll(dataHolder.featuredProducts);

    fragment.premiumSection.setPremium(dataHolder.user.isPremium());
    fragment.premiumSection.setAccount(dataHolder.user.account);

    // Called once, after all three sections have changed, so the adapter refreshes a single time.
    fragment.adapter.notifyDataSetChanged();

    // The restore title shows only when the unpurchased list came back empty.
    if(dataHolder.featuredProducts.isEmpty()){
      fragment.restoreEmptyTitle.setVisibility(View.VISIBLE);
    } else {
      fragment.restoreEmptyTitle.setVisibility(View.GONE);
    }
  }

  @Override
  protected void onFailure(Throwable e) {
    Logger.log("error while loading purchases", e);
  }
}
