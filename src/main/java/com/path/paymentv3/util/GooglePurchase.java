package com.path.paymentv3.util;

import com.path.paymentv3.DeveloperPayload;
import com.path.paymentv3.base.IabItemType;
import com.path.paymentv3.base.IabPurchase;
import com.path.paymentv3.base.PathReceipt;
import com.path.server.path.model2.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service reports it (INAPP_PURCHASE_DATA) with its signature.
 */
public class GooglePurchase extends IabPurchase {
    final IabItemType itemType;
    final String originalJson;
    final String signature;
    String orderId;
    String packageName;
    long purchaseTime;
    int purchaseState;
    String developerPayloadString;
    String token;
    DeveloperPayload developerPayload;

    public GooglePurchase(IabItemType itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        orderId = o.optString("orderId");
        packageName = o.optString("packageName");
        productId = o.optString("productId");
        purchaseTime = o.optLong("purchaseTime");
        purchaseState = o.optInt("purchaseState");
        developerPayloadString = o.optString("developerPayload");
        token = o.optString("token", o.optString("purchaseToken"));
        developerPayload = DeveloperPayload.fromPayloadString(developerPayloadString);
    }

    public IabItemType getItemType() {
        return itemType;
    }

    /** The order id, or the token for purchases that have none (test purchases). */
    @Override
    public String getId() {
        return orderId == null || orderId.isEmpty() ? token : orderId;
    }

    /** The SKU bought. */
    @Override
    public String getProductId() {
        return productId;
    }

    @Override
    public Purchase.Status getStatus() {
        return Purchase.Status.valueOf(purchaseState);
    }

    public Long getPurchaseTime() {
        return purchaseTime;
    }

    public String getToken() {
        return token;
    }

    @Override
    public DeveloperPayload getDeveloperPayload() {
        return developerPayload;
    }

    /**
     * The signed data for the server, under the Path product id of the payload; null for a
     * purchase without a payload of this app, which can't be told apart from another app's.
     */
    @Override
    public PathReceipt getPurchaseData() {
        if (developerPayload == null) {
            return null;
        }
        return new PathReceipt(developerPayload.productId, originalJson, signature);
    }

    @Override
    public Purchase toPurchase() {
        return new Purchase(this);
    }

    @Override
    public String toString() {
        return "GooglePurchase(type:" + itemType + "):" + originalJson;
    }
}
