/*
 * Carries where a purchase started from one screen to the next and starts the purchase itself.
 * putSourceExtras and createSourceBundle write the keys "source", "store_source" and
 * "event_origin"; loadFromIntent and loadFromBundle read them back into fields. Missing or
 * unrecognised values fall back: source to unknown, storeSource to null and eventOrigin to
 * "unknown". Billing results with request code 1000 are passed on to PaymentControllerV3, and a
 * billing error dialog is built once and reused.
 */
package com.path.base.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.path.R;
import com.path.base.activities.store.StoreActivity;
import com.path.paymentv3.PaymentControllerV3;
import com.path.server.path.model2.Purchasable;

public class PaymentUtil {

    /**
     * Null until one of the load methods runs, never null after one has.
     */
    PaymentUtil.Source source;
    StoreActivity.Source storeSource;
    String eventOrigin;
    private AlertDialog errorDialog;

    /**
     * valueOf throws for a null or unknown name, and the catch turns both into unknown; names are
     * case-sensitive, so "shop" gives shop but "Shop" gives unknown.
     */
    public void loadFromIntent(Intent intent) {
        try {
            String sourceString = intent.getStringExtra("source");
            source = PaymentUtil.Source.valueOf(sourceString);
        } catch (Throwable e) {
            source = PaymentUtil.Source.unknown;
        }

        try {
            String storeSourceString = intent.getStringExtra("store_source");
            storeSource = StoreActivity.Source.valueOf(storeSourceString);
        } catch (Throwable e) {
            storeSource = null;
        }
        // getStringExtra gives null for a missing key, which is replaced by hand here.
        eventOrigin = intent.getStringExtra("event_origin");
        if(eventOrigin == null) {
            eventOrigin = "unknown";
        }
    }

    public void loadFromBundle(Bundle bundle) {
        try {
            String sourceString = bundle.getString("source");
            source = PaymentUtil.Source.valueOf(sourceString);
        } catch (Throwable e) {
            source = PaymentUtil.Source.unknown;
        }

        try {
            String storeSourceString = bundle.getString("store_source");
            storeSource = StoreActivity.Source.valueOf(storeSourceString);
        } catch (Throwable e) {
            storeSource = null;
        }

        // The two-argument getString supplies "unknown" when the key is missing, matching
        // loadFromIntent.
        eventOrigin = bundle.getString("event_origin", "unknown");
    }

    /**
     * source must not be null because name() is called on it; a null storeSource is left out and
     * reads back as null, and a null eventOrigin reads back as "unknown".
     */
    public static void putSourceExtras(Intent intent, PaymentUtil.Source source, StoreActivity.Source storeSource, String eventOrigin) {
        intent.putExtra("source", source.name());
        if (storeSource != null) {
            intent.putExtra("store_source", storeSource.name());
        }
        intent.putExtra("event_origin", eventOrigin);
    }

    public static Bundle createSourceBundle(PaymentUtil.Source source, StoreActivity.Source storeSource, String eventOrigin) {
        Bundle bundle = new Bundle();
        bundle.putString("source", source.name());
        if(storeSource != null) {
            bundle.putString("store_source", storeSource.name());
        }
        bundle.putString("event_origin", eventOrigin);
        return bundle;
    }

    public void startPurchase(Activity activity, Purchasable purchasableToBuy) {
        new PaymentTask(this, activity, activity, purchasableToBuy).execute();
    }

    /**
     * Other request codes are ignored here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1000) {
            PaymentControllerV3.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The dialog is made once per PaymentUtil and kept, so it stays tied to the first activity
     * passed in; later activities only get the cached dialog.
     */
    protected synchronized AlertDialog getErrorDialog(Activity activity) {
        if(errorDialog == null) {
            errorDialog = new AlertDialog.Builder(activity)
                    .setTitle(R.string.store_payment_error_title)
                    .setMessage(R.string.store_payment_error_restore_failed_no_support_for_billing_v3)
                    .setNegativeButton(R.string.store_payment_error_restore_failed_no_support_for_billing_v3_decline, null)
                    .setPositiveButton(R.string.store_payment_error_restore_failed_no_support_for_billing_v3_accept, PaymentUtil::openVendingStore)
                    .create();
        }
        return errorDialog;
    }

    /**
     * Finds the activity behind the dialog's context and opens the settings page for the package
     * named in the call; nothing happens if no activity is found.
     */
    private static void openVendingStore(DialogInterface dialog, int which) {
        Activity activity = ActivityHelper.findActivity(((Dialog) dialog).getContext());
        if(activity != null) {
            PackageUtils.openAppSettings(activity, "com.android.vending");
        }
    }

    public PaymentUtil.Source getSource() {
        return source;
    }

    public StoreActivity.Source getStoreSource() {
        return storeSource;
    }


/**
 * Constants are stored with name() and read with valueOf, so renaming one turns values already
 * saved in intents or bundles into unknown.
 */
public enum Source {
    shop, messaging, messaging_featured, system_activity, takeover, feed, unknown
}
}
