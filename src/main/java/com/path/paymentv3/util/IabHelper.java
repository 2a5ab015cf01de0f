package com.path.paymentv3.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.path.common.util.Logger;
import com.path.paymentv3.DeveloperPayload;
import com.path.paymentv3.base.BaseIabResult;
import com.path.paymentv3.base.IabInventory;
import com.path.paymentv3.base.IabItemType;
import com.path.paymentv3.base.PurchaseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Talks to the Play Store's in-app billing service (API version 3): binds to it, queries owned
 * purchases and SKU details, and runs the buy flow through the activity result of the caller.
 * Purchases are not trusted here: their signed data goes to the server as a receipt.
 */
public class IabHelper {
    static final int API_VERSION = 3;
    static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    static final String RESPONSE_CODE = "RESPONSE_CODE";
    static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
    static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
    static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";
    static final int SKU_QUERY_BATCH = 20;

    final Context context;
    final String base64PublicKey;
    final CountDownLatch connected = new CountDownLatch(1);
    IInAppBillingService service;
    ServiceConnection serviceConnection;
    Boolean billingV3Enabled;
    boolean subscriptionsSupported;
    boolean disposed;

    int requestCode;
    IabItemType purchasingItemType;
    PurchaseListener purchaseListener;

    IabHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.base64PublicKey = base64PublicKey;
    }

    /**
     * Binds to the billing service the store answers BIND_ACTION with; false when there is none.
     * The connection arrives on the main thread, see awaitConnection.
     */
    boolean bind() {
        Intent serviceIntent = new Intent(BIND_ACTION);
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(serviceIntent, 0);
        if (services == null || services.isEmpty()) {
            return false;
        }
        ResolveInfo info = services.get(0);
        serviceIntent.setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                onConnected(IInAppBillingService.Stub.asInterface(binder));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        };
        if (!context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            serviceConnection = null;
            return false;
        }
        return true;
    }

    /** Waits up to the timeout for the connection; must not be called on the main thread. */
    void awaitConnection(long timeoutMs) {
        try {
            connected.await(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    boolean isConnecting() {
        return !disposed && serviceConnection != null && connected.getCount() > 0;
    }

    void onConnected(IInAppBillingService billingService) {
        try {
            if (billingService != null) {
                String packageName = context.getPackageName();
                billingV3Enabled = billingService.isBillingSupported(API_VERSION, packageName, IabItemType.inapp.name())
                        == BaseIabResult.BILLING_RESPONSE_RESULT_OK;
                subscriptionsSupported = billingService.isBillingSupported(API_VERSION, packageName, IabItemType.subs.name())
                        == BaseIabResult.BILLING_RESPONSE_RESULT_OK;
                service = billingService;
            }
        } catch (RemoteException e) {
            Logger.error(e);
        } finally {
            connected.countDown();
        }
    }

    Boolean getBillingV3Enabled() {
        return billingV3Enabled;
    }

    boolean isReady() {
        return !disposed && service != null && Boolean.TRUE.equals(billingV3Enabled);
    }

    public void dispose() {
        disposed = true;
        if (serviceConnection != null) {
            try {
                context.unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
                Logger.error(e);
            }
        }
        serviceConnection = null;
        service = null;
        purchaseListener = null;
    }

    /**
     * Asks the store for a buy intent and starts it; the result comes back through
     * handleActivityResult. A refused buy intent is reported to the listener at once.
     */
    public void launchPurchaseFlow(Activity activity, String sku, IabItemType itemType, int requestCode,
                                   PurchaseListener listener, DeveloperPayload developerPayload) {
        if (!isReady()) {
            throw new IllegalStateException("billing helper is not set up");
        }
        if (itemType == IabItemType.subs && !subscriptionsSupported) {
            listener.onPurchaseFinished(new BaseIabResult(BaseIabResult.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Subscriptions are not available."), null);
            return;
        }
        try {
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, itemType.name(),
                    developerPayload.toPayloadString());
            int response = getResponseCode(buyIntentBundle);
            if (response != BaseIabResult.BILLING_RESPONSE_RESULT_OK) {
                listener.onPurchaseFinished(new BaseIabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            this.requestCode = requestCode;
            this.purchaseListener = listener;
            this.purchasingItemType = itemType;
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException | RemoteException e) {
            Logger.error(e);
            listener.onPurchaseFinished(new BaseIabResult(BaseIabResult.BILLING_RESPONSE_RESULT_ERROR,
                    "Failed to send the buy intent."), null);
        }
    }

    /**
     * Hands the outcome of the buy flow to its listener; false when the result is not for it.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode || purchaseListener == null) {
            return false;
        }
        PurchaseListener listener = purchaseListener;
        purchaseListener = null;
        if (data == null) {
            listener.onPurchaseFinished(new BaseIabResult(BaseIabResult.BILLING_RESPONSE_RESULT_ERROR, "Null data in IAB result"), null);
            return true;
        }
        int responseCode = getResponseCode(data.getExtras());
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
        if (resultCode == Activity.RESULT_OK && responseCode == BaseIabResult.BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null || dataSignature == null) {
                listener.onPurchaseFinished(new BaseIabResult(BaseIabResult.BILLING_RESPONSE_RESULT_ERROR,
                        "IAB returned null purchaseData or dataSignature"), null);
                return true;
            }
            try {
                GooglePurchase purchase = new GooglePurchase(purchasingItemType, purchaseData, dataSignature);
                listener.onPurchaseFinished(new BaseIabResult(responseCode, "Success"), purchase);
            } catch (org.json.JSONException e) {
                Logger.error(e);
                listener.onPurchaseFinished(new BaseIabResult(BaseIabResult.BILLING_RESPONSE_RESULT_ERROR,
                        "Failed to parse purchase data."), null);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onPurchaseFinished(new BaseIabResult(responseCode, "Problem purchasing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onPurchaseFinished(new BaseIabResult(BaseIabResult.BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
        } else {
            listener.onPurchaseFinished(new BaseIabResult(BaseIabResult.BILLING_RESPONSE_RESULT_ERROR, "Unknown purchase response."), null);
        }
        return true;
    }

    /**
     * The owned purchases and, when asked, the details of the owned and the given SKUs.
     */
    public IabInventory queryInventory(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus)
            throws IabException {
        if (!isReady()) {
            throw new IabException(BaseIabResult.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "billing helper is not set up");
        }
        Inventory inventory = new Inventory();
        try {
            queryPurchases(inventory, IabItemType.inapp);
            if (subscriptionsSupported) {
                queryPurchases(inventory, IabItemType.subs);
            }
            if (querySkuDetails) {
                querySkuDetails(inventory, IabItemType.inapp, moreItemSkus);
                if (subscriptionsSupported) {
                    querySkuDetails(inventory, IabItemType.subs, moreSubsSkus);
                }
            }
        } catch (RemoteException e) {
            throw new IabException(new BaseIabResult(BaseIabResult.BILLING_RESPONSE_RESULT_ERROR,
                    "Remote exception while refreshing inventory."), e);
        } catch (org.json.JSONException e) {
            throw new IabException(new BaseIabResult(BaseIabResult.BILLING_RESPONSE_RESULT_ERROR,
                    "Error parsing JSON response while refreshing inventory."), e);
        }
        return new IabInventory(inventory);
    }

    private void queryPurchases(Inventory inventory, IabItemType itemType)
            throws RemoteException, org.json.JSONException, IabException {
        String continueToken = null;
        do {
            Bundle ownedItems = service.getPurchases(API_VERSION, context.getPackageName(), itemType.name(), continueToken);
            int response = getResponseCode(ownedItems);
            if (response != BaseIabResult.BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(response, "Error refreshing inventory (querying owned items).");
            }
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
            if (purchaseDataList != null) {
                for (int i = 0; i < purchaseDataList.size(); i++) {
                    String signature = signatureList == null || signatureList.size() <= i ? null : signatureList.get(i);
                    inventory.addPurchase(new GooglePurchase(itemType, purchaseDataList.get(i), signature));
                }
            }
            continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
        } while (continueToken != null && !continueToken.isEmpty());
    }

    private void querySkuDetails(Inventory inventory, IabItemType itemType, List<String> moreSkus)
            throws RemoteException, org.json.JSONException, IabException {
        ArrayList<String> skus = new ArrayList<>();
        for (GooglePurchase purchase : inventory.getPurchases()) {
            if (purchase.getItemType() == itemType && !skus.contains(purchase.getProductId())) {
                skus.add(purchase.getProductId());
            }
        }
        if (moreSkus != null) {
            for (String sku : moreSkus) {
                if (!skus.contains(sku)) {
                    skus.add(sku);
                }
            }
        }
        for (int from = 0; from < skus.size(); from += SKU_QUERY_BATCH) {
            Bundle query = new Bundle();
            query.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST,
                    new ArrayList<>(skus.subList(from, Math.min(skus.size(), from + SKU_QUERY_BATCH))));
            Bundle details = service.getSkuDetails(API_VERSION, context.getPackageName(), itemType.name(), query);
            int response = getResponseCode(details);
            if (response != BaseIabResult.BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(response, "Error querying SKU details.");
            }
            ArrayList<String> detailsList = details.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST);
            if (detailsList != null) {
                for (String json : detailsList) {
                    inventory.addSkuDetails(new SkuDetails(json));
                }
            }
        }
    }

    /** The response code of a billing bundle; a missing one means OK. */
    static int getResponseCode(Bundle bundle) {
        Object o = bundle == null ? null : bundle.get(RESPONSE_CODE);
        if (o == null) {
            return BaseIabResult.BILLING_RESPONSE_RESULT_OK;
        } else if (o instanceof Integer) {
            return (Integer) o;
        } else if (o instanceof Long) {
            return (int) ((Long) o).longValue();
        }
        return BaseIabResult.BILLING_RESPONSE_RESULT_ERROR;
    }
}
