package com.path.paymentv3.util;

import android.content.Context;
import android.os.Looper;

/**
 * Hands out an IabHelper that is bound to the billing service, setting one up on first use and
 * waiting for the binding (off the main thread). getHelper throws CannotInitializeException when
 * there is no billing service or it does not support billing v3.
 */
public class SyncIabHelper {
    private static final long SETUP_TIMEOUT_MS = 10000;

    private final Context context;
    private final String base64PublicKey;
    private IabHelper helper;

    public SyncIabHelper(Context context, String base64PublicKey) {
        this.context = context;
        this.base64PublicKey = base64PublicKey;
    }

    public synchronized IabHelper getHelper() {
        if (helper == null) {
            helper = new IabHelper(context, base64PublicKey);
            if (!helper.bind()) {
                helper = null;
                throw new CannotInitializeException(null);
            }
        }
        // the main thread delivers the connection, so only other threads wait for it
        boolean onMainThread = Looper.myLooper() == Looper.getMainLooper();
        if (!onMainThread) {
            helper.awaitConnection(SETUP_TIMEOUT_MS);
        }
        if (helper.isReady()) {
            return helper;
        }
        if (onMainThread && helper.isConnecting()) {
            throw new CannotInitializeException(null);
        }
        Boolean billingV3Enabled = helper.getBillingV3Enabled();
        helper.dispose();
        helper = null;
        throw new CannotInitializeException(billingV3Enabled);
    }

    public synchronized void dispose() {
        if (helper != null) {
            helper.dispose();
            helper = null;
        }
    }

    /**
     * The billing service could not be used: billingV3Enabled is FALSE when it does not support
     * billing v3, null when it could not be reached.
     */
    public static class CannotInitializeException extends RuntimeException {
        private final Boolean billingV3Enabled;

        public CannotInitializeException(Boolean billingV3Enabled) {
            super(Boolean.FALSE.equals(billingV3Enabled) ? "billing v3 is not supported" : "billing service unavailable");
            this.billingV3Enabled = billingV3Enabled;
        }

        public Boolean getBillingV3Enabled() {
            return billingV3Enabled;
        }
    }
}
