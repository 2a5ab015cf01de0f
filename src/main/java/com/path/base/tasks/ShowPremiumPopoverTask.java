/*
 * Looks up the premium subscription through the payment controller on the no-network executor.
 * After success it opens the premium subscription popup through the navigation bus, passing the
 * product and store sources given to the constructor. A null lookup shows an error toast; a
 * failure shows the same toast and is also logged and reported.
 */
package com.path.base.tasks;

import android.app.Activity;

import com.path.base.App;
import com.path.base.R;
import com.path.base.activities.store.StoreActivity;
import com.path.base.dialogs.SafeToast;
import com.path.base.events.bus.NavigationBus;
import com.path.base.util.PaymentUtil;
import com.path.common.util.Ln;
import com.path.common.util.bugs.ErrorReporting;
import com.path.internaluri.providers.PremiumSubscriptionPopupUri;
import com.path.paymentv3.PaymentControllerV3;
import com.path.server.path.model2.PremiumSubscription;
import com.path.server.path.model2.User;

public class ShowPremiumPopoverTask extends SafeBackgroundTaskWithoutNetwork<PremiumSubscription> {
    /**
     * Resolved from App when the task is constructed.
     */
    final PaymentControllerV3 paymentController = App.get(PaymentControllerV3.class);
    private final PaymentUtil.Source productSource;
    private final StoreActivity.Source storeSource;

    @Override
    public PremiumSubscription call() {
        return fetchPremiumSubscription();
    }

    @Override protected void onSuccess(PremiumSubscription premiumSubscription) {
        showPopover(premiumSubscription);
    }

    public ShowPremiumPopoverTask(Activity activity, PaymentUtil.Source productSource, StoreActivity.Source storeSource) {
        super(activity);

        this.productSource = productSource;
        this.storeSource = storeSource;
    }
    /**
     * A null subscription shows the same toast as a failure, but is not reported.
     */
    protected void showPopover(PremiumSubscription premiumSubscription) {
        if(premiumSubscription != null) {
            NavigationBus.postInternalUriEvent(
                    new PremiumSubscriptionPopupUri(premiumSubscription.id, productSource, storeSource)
            );
        } else {
            SafeToast.showResource(R.string.store_error_cannot_find_premium);
        }
    }

    @Override protected void onFailure(final Throwable t) {
        SafeToast.showResource(R.string.store_error_cannot_find_premium);
        Ln.e(t);
        ErrorReporting.report(t);
    }

    /**
     * Called from call() on the no-network executor.
     */
    public PremiumSubscription fetchPremiumSubscription() {
        return paymentController.findSubscriptionByAccountType(User.AccountType.premium_v1);
    }
}
