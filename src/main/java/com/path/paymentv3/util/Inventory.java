/*
 * Keeps product details and purchases in two maps keyed by product id. The package-private add
 * methods fill them and the getters read them, so a later entry with the same product id replaces
 * the earlier one.
 */
package com.path.paymentv3.util;

import com.path.paymentv3.base.BaseIabInventory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory implements BaseIabInventory<SkuDetails, GooglePurchase>
{
  Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
  Map<String, GooglePurchase> purchaseMap = new HashMap<>();

  Inventory()
  {
  }

  @Override public Collection<GooglePurchase> getPurchases()
  {
    return this.purchaseMap.values();
  }

  @Override public Map<String, SkuDetails> getSkuDetails()
  {
    return this.skuDetailsMap;
  }

  public List<String> getPurchaseSkus()
  {
    // Copies the keys into a new list, so callers can change it without touching the purchase map.
    // The order follows the hash map and is not fixed.
    return new ArrayList<>(purchaseMap.keySet());
  }

  void addSkuDetails(SkuDetails skuDetails)
  {
    skuDetailsMap.put(skuDetails.getProductId(), skuDetails);
  }

  void addPurchase(GooglePurchase googlePurchase)
  {
    this.purchaseMap.put(googlePurchase.getProductId(), googlePurchase);
  }
}
