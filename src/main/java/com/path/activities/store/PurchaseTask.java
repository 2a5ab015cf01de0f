/*
 * Runs after a tap on the price button. In the background it records the tap and asks the payment
 * controller for a buy token price; on delivery it starts the purchase with that expected price.
 * outer.outer is the PriceLoader holding the activity and product. trackingParams is written by
 * fetchPrice and read by purchase, so call must run before deliverResult. Errors post a dialog
 * ErrorEvent and are tracked, except a CannotInitializeException with billing v3 disabled, which
 * shows the update dialog and disposes the payment helper.
 */
package com.path.activities.store;

import android.app.Activity;

import com.path.R;
import com.path.controllers.StoreController;
import com.path.base.dialogs.SafeDialog;
import com.path.base.util.PaymentUtil;
import com.path.events.error.ErrorEvent;
import com.path.paymentv3.PaymentControllerV3.InvalidBuyTokenException;
import com.path.paymentv3.util.SyncIabHelper.CannotInitializeException;
import com.path.tasks.SafeBackgroundTaskWithoutNetwork;

class PurchaseTask extends SafeBackgroundTaskWithoutNetwork {

    StoreController.TrackingParams trackingParams;
    final PriceClickListener outer;

    PurchaseTask(PriceClickListener outer, Activity context) {
        super(context);
        this.outer = outer;
    }

    @Override
    public Object call() throws CannotInitializeException {
        return fetchPrice();
    }

    @Override
    protected void deliverResult(Object fit) {
        // The Double returned by prepareBuyToken becomes the expected price.
        purchase((Double) fit);
    }

    protected void purchase(Double expectedPrice) {
        try {
            // 1000 equals PAYMENT_REQUEST_CODE, which onActivityResult routes to the payment
            // controller; both sources are mapped between enums by name, and a null storeSource
            // stays null.
            outer.outer.activity.paymentController.buy(
                    outer.outer.activity,
                    outer.outer.product,
                    1000,
                    expectedPrice,
                    trackingParams,
                    PaymentUtil.Source.valueOf(outer.outer.activity.source.name()),
                    outer.outer.activity.storeSource == null ? null : com.path.base.activities.store.StoreActivity.Source.valueOf(outer.outer.activity.storeSource.name()),
                    outer.outer.activity.source.name());
        } catch (InvalidBuyTokenException e) {
            outer.outer.activity.eventBus.post(new ErrorEvent(ErrorEvent.DisplayType.dialog, R.string.purchases_not_supported_heading, R.string.update_billing_error_msg));
            outer.outer.activity.storeController.trackStartPurchaseFailed(outer.outer.product, outer.outer.activity.source, outer.outer.activity.storeSource, e);
        }
    }

    @Override
    protected void deliverFailure(Throwable error) {
        // The generic error dialog is the default.
        boolean showErrorDialog = true;
        if (error instanceof CannotInitializeException) {
            CannotInitializeException cie = (CannotInitializeException) error;
            // Billing v3 explicitly disabled: offer the store app update instead of the generic error.
            if (Boolean.FALSE.equals(cie.getBillingV3Enabled())) {
                showErrorDialog = false;
                SafeDialog.show(outer.outer.activity.getUpdateDialog());
                outer.outer.activity.paymentController.disposeHelper();
            }
        }

        if (showErrorDialog) {
            outer.outer.activity.eventBus.post(new ErrorEvent(ErrorEvent.DisplayType.dialog, R.string.purchases_not_supported_heading, R.string.update_billing_error_msg));
        }

        // Tracked on every failure, whichever dialog was shown.
        outer.outer.activity.storeController.trackStartPurchaseFailed(outer.outer.product, outer.outer.activity.source, outer.outer.activity.storeSource, error);
    }

    public Double fetchPrice() throws CannotInitializeException {
        trackingParams = StoreController.getInstance().trackTappedBuyButton(outer.outer.product, outer.outer.activity.source, outer.outer.activity.storeSource);
        return outer.outer.activity.paymentController.prepareBuyToken(outer.outer.product);
    }
}
