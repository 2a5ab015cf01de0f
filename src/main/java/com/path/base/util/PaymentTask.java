/*
 * Runs the first stage of an in-app purchase as a background task. call records the buy tap with
 * StoreController, then asks PaymentControllerV3 to prepare a buy token, which yields the price.
 * onSuccess then starts the purchase with that price. The tracking parameters from the tap are
 * kept in a field so onSuccess can pass them on, so call must have run first. A failure in either
 * stage records a failed purchase start and shows an error to the user.
 */
package com.path.base.util;

import android.app.Activity;

import com.path.R;
import com.path.base.controllers.StoreController;
import com.path.base.dialog.DialogHelper;
import com.path.base.events.error.ErrorEvent;
import com.path.base.task.UserFragmentTask;
import com.path.paymentv3.PaymentControllerV3;
import com.path.paymentv3.util.SyncIabHelper;
import com.path.server.path.model2.Purchasable;

import de.greenrobot.event.EventBus;

class PaymentTask extends UserFragmentTask<Double> {
    final PaymentUtil paymentUtil;
    final Activity activity;
    final Purchasable purchasable;
    /**
     * Not final because fetchPrice sets it during call, and onSuccess reads it afterwards.
     */
    StoreController.TrackingParams trackingParams;

    PaymentTask(PaymentUtil paymentUtil, Activity context, Activity activity, Purchasable purchasable) {
        super(context);
        this.paymentUtil = paymentUtil;
        this.activity = activity;
        this.purchasable = purchasable;
    }

    @Override
    protected void onSuccess(Double price) {
        try {
            PaymentControllerV3.getInstance().buy(activity, purchasable, 1000, price, trackingParams, paymentUtil.source, paymentUtil.storeSource, paymentUtil.eventOrigin);
        } catch (PaymentControllerV3.InvalidBuyTokenException e) {
            // A rejected buy token gets the same generic error dialog event used for failures in
            // call.
            EventBus.getDefault().post(new ErrorEvent(ErrorEvent.DisplayType.dialog, R.string.store_payment_error_title, R.string.store_payment_error_process_failed));
            StoreController.getInstance().trackPurchaseStartFailed(purchasable, paymentUtil.source, paymentUtil.storeSource, e);
        }
    }

    @Override
    public Double call() {
        return fetchPrice();
    }

    @Override
    protected void onFailure(Throwable e) {
        boolean showErrorDialog = true;
        if (e instanceof SyncIabHelper.CannotInitializeException) {
            SyncIabHelper.CannotInitializeException cannotInitializeException = (SyncIabHelper.CannotInitializeException)e;
            // Only an explicit FALSE counts, so a null flag still leads to the generic error. When
            // billing v3 is off, PaymentUtil's own dialog replaces the generic one and the payment
            // helper is disposed.
            if (Boolean.FALSE.equals(cannotInitializeException.getBillingV3Enabled())) {
                showErrorDialog = false;
                DialogHelper.showSafely(paymentUtil.getErrorDialog(activity));
                PaymentControllerV3.getInstance().disposeHelper();
            }
        }
        if (showErrorDialog) {
            EventBus.getDefault().post(new ErrorEvent(ErrorEvent.DisplayType.dialog, R.string.store_payment_error_title, R.string.store_payment_error_process_failed));
        }
        // The failed start is tracked on every failure, whichever dialog was shown.
        StoreController.getInstance().trackPurchaseStartFailed(purchasable, paymentUtil.source, paymentUtil.storeSource, e);
    }

    public Double fetchPrice() {
        trackingParams = StoreController.getInstance().trackBuyTapped(purchasable, paymentUtil.source, paymentUtil.storeSource);
        return PaymentControllerV3.getInstance().prepareBuyToken(purchasable);
    }
}
