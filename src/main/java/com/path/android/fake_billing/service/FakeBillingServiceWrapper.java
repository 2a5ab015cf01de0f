/*
 * Lets code written against IInAppBillingService talk to a binder for IFakeBillingService. The
 * constructor builds the typed interface once from the binder. Each billing method then forwards
 * its arguments unchanged and returns that service's result, and any RemoteException passes
 * through to the caller.
 */
package com.path.android.fake_billing.service;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

public class FakeBillingServiceWrapper implements IInAppBillingService {

    /**
     * Set once in the constructor and read by every forwarding method; nothing in this class
     * reassigns it.
     */
    IFakeBillingService mService;

    /**
     * Kept so that asBinder returns the exact binder the wrapper was built from, rather than one
     * obtained from mService.
     */
    IBinder mBinder;

    /**
     * By the AIDL Stub convention, asInterface returns either a local implementation or a proxy
     * that sends each call across the binder.
     */
    public FakeBillingServiceWrapper(IBinder binder) {
        mBinder = binder;
        mService = IFakeBillingService.Stub.asInterface(binder);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
        return mService.isBillingSupported(apiVersion, packageName, type);
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException {
        return mService.getSkuDetails(apiVersion, packageName, type, skusBundle);
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String productName, String productID, String developerPayload) throws RemoteException {
        return mService.getBuyIntent(apiVersion, packageName, productName, productID, developerPayload);
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String productId, String continuationToken) throws RemoteException {
        return mService.getPurchases(apiVersion, packageName, productId, continuationToken);
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException {
        return mService.consumePurchase(apiVersion, packageName, purchaseToken);
    }

    /**
     * Returns the stored binder as given, so two wrappers built on the same binder report the same
     * one.
     */
    @Override
    public IBinder asBinder() {
        return mBinder;
    }
}
