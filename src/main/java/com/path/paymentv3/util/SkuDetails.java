/*
 * Parses one product's details from JSON text into string fields and keeps the raw text for
 * toString.
 */
package com.path.paymentv3.util;

import com.path.paymentv3.base.BaseIabSkuDetails;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails implements BaseIabSkuDetails
{
  String json;
  String productId;
  String type;
  String price;
  String mTitle;
  String description;

  /**
   * All fields stay null here, so toString gives "SkuDetails:null".
   */
  public SkuDetails()
  {
  }

  public SkuDetails(String json) throws JSONException
  {
    this.json = json;
    // optString returns a default instead of throwing when a key is absent, so only text that is
    // not a JSON object makes this constructor throw.
    JSONObject o = new JSONObject(this.json);
    this.productId = o.optString("productId");
    type = o.optString("type");
    price = o.optString("price");
    mTitle = o.optString("title");
    description = o.optString("description");
  }

  public String getProductId()
  {
    return productId;
  }

  @Override public String getPrice()
  {
    return price;
  }

  @Override public String toString()
  {
    return "SkuDetails:" + json;
  }
}
