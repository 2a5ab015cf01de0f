package com.path.base.activities.store;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.path.paymentv3.PaymentControllerV3;
import com.path.server.path.model2.PremiumSubscription;
import com.path.server.path.model2.User;

import org.apache.commons.lang3.StringUtils;

/**
 * The premium tab of the store: the premium popover's content for the premium subscription,
 * shown once the subscriptions are known.
 */
public class StorePremiumFragment extends PremiumFragment {
    View loadingRefreshView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        loadingRefreshView = view.findViewById(com.path.R.id.loading_refresh_view);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Opened without a subscription id: looks up the premium subscription and shows it; until the
     * catalog has one, the loading view stays.
     */
    @Override
    protected void showFallback() {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            PremiumSubscription subscription = PaymentControllerV3.getInstance()
                    .findSubscriptionByAccountType(User.AccountType.premium_v1);
            View view = getView();
            if (view == null) {
                return;
            }
            view.post(() -> showSubscription(subscription));
        });
    }

    private void showSubscription(PremiumSubscription subscription) {
        if (getView() == null) {
            return;
        }
        if (subscription == null || StringUtils.isBlank(subscription.id)) {
            if (loadingRefreshView != null) {
                loadingRefreshView.setVisibility(View.VISIBLE);
            }
            return;
        }
        if (loadingRefreshView != null) {
            loadingRefreshView.setVisibility(View.GONE);
        }
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        args.putString("premium_subscription_id", subscription.id);
        updateArguments(args);
    }
}
