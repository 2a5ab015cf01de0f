/*
 * Stand-in for the Play Store's billing service (bound with the action
 * "com.android.vending.billing.InAppBillingService.BIND"; no Play Store here). It answers as a store for an
 * account that has paid for nothing: billing is supported, nothing is owned, no product details are known and
 * every buy intent is refused (BILLING_UNAVAILABLE). Only a test's own call to addPurchase makes a product owned.
 */
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;

public class InAppBillingService extends Service {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    private static final Object lock = new Object();
    private static final ArrayList<String[]> purchases = new ArrayList<String[]>(); // type, sku, data, signature, token

    /** For tests only: makes the product owned, as if it had been bought. */
    public static void addPurchase(String type, String sku, String purchaseData, String signature, String token) {
        synchronized (lock) {
            purchases.add(new String[]{type, sku, purchaseData, signature, token});
        }
    }

    /** For tests only: forgets every purchase addPurchase made. */
    public static void clearPurchases() {
        synchronized (lock) {
            purchases.clear();
        }
    }

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return BILLING_RESPONSE_RESULT_OK;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            Bundle out = new Bundle();
            out.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
            out.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
            return out;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                   String developerPayload) {
            Bundle out = new Bundle();
            out.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
            return out;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            ArrayList<String> skus = new ArrayList<String>();
            ArrayList<String> data = new ArrayList<String>();
            ArrayList<String> signatures = new ArrayList<String>();
            synchronized (lock) {
                for (String[] purchase : purchases) {
                    if (purchase[0].equals(type)) {
                        skus.add(purchase[1]);
                        data.add(purchase[2]);
                        signatures.add(purchase[3]);
                    }
                }
            }
            Bundle out = new Bundle();
            out.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
            out.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
            out.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            out.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return out;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            synchronized (lock) {
                for (int i = 0; i < purchases.size(); i++) {
                    if (purchases.get(i)[4].equals(purchaseToken)) {
                        purchases.remove(i);
                        return BILLING_RESPONSE_RESULT_OK;
                    }
                }
            }
            return BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
