package com.path.android.fake_billing.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Interface of the fake billing service used in place of the Play Store's when testing purchases;
 * it has the billing service's calls. Stub.asInterface hands back a service living in this
 * process only.
 */
public interface IFakeBillingService extends IInterface {

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    abstract class Stub extends Binder implements IFakeBillingService {
        private static final String DESCRIPTOR = "com.path.android.fake_billing.service.IFakeBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IFakeBillingService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IFakeBillingService ? (IFakeBillingService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
