package com.path.base.activities.store;

import android.app.Activity;

import com.path.R;
import com.path.base.controllers.StoreController;
import com.path.base.dialogs.SafeToast;
import com.path.base.task.FragmentAwareTask;
import com.path.base.util.PaymentUtil;
import com.path.common.util.Logger;
import com.path.paymentv3.PaymentControllerV3;
import com.path.server.path.model2.PremiumSubscription;
import com.path.server.path.model2.User;

/**
 * Looks up the premium subscription and opens its popup, where the user's plan is shown and
 * managed; a toast says so when the store has no premium subscription.
 */
public class PremiumPopupTask extends FragmentAwareTask<PremiumSubscription> {
    private final Activity activity;

    public PremiumPopupTask(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public PremiumSubscription call() {
        return PaymentControllerV3.getInstance().findSubscriptionByAccountType(User.AccountType.premium_v1);
    }

    @Override
    protected void onSuccess(PremiumSubscription subscription) {
        if (subscription == null) {
            SafeToast.showResource(R.string.store_error_cannot_find_premium);
            return;
        }
        StoreController.getInstance().openSubscribePopupDebounced(activity, subscription.id, PaymentUtil.Source.unknown, null);
    }

    @Override
    protected void onFailure(Throwable t) {
        Logger.error(t, "could not find the premium subscription");
        SafeToast.showResource(R.string.store_error_cannot_find_premium);
    }
}
