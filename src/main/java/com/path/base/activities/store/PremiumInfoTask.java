package com.path.base.activities.store;

import android.support.v4.app.Fragment;

import com.path.base.controllers.StoreController;
import com.path.base.task.UserFragmentTask;
import com.path.common.util.Logger;
import com.path.model.UserModel;
import com.path.paymentv3.AppFeature;
import com.path.paymentv3.PaymentControllerV3;
import com.path.server.path.model2.PremiumSubscription;

/**
 * Loads the subscription the premium popover names, the user and the feature texts, then has the
 * fragment show them. An unknown subscription shows nothing.
 */
class PremiumInfoTask extends UserFragmentTask<PremiumInfo> {
    final PremiumFragment fragment;

    PremiumInfoTask(PremiumFragment fragment, Fragment owner) {
        super(owner);
        this.fragment = fragment;
    }

    @Override
    public PremiumInfo call() {
        PremiumSubscription subscription = PaymentControllerV3.getInstance().findSubscriptionById(fragment.subscriptionId);
        if (subscription == null) {
            return null;
        }
        PremiumInfo info = new PremiumInfo();
        info.subscription = subscription;
        info.user = UserModel.getInstance().loadMe();
        StoreController storeController = StoreController.getInstance();
        for (AppFeature feature : subscription.features) {
            String title = storeController.getFeatureTitle(feature);
            if (title != null) {
                info.featureTitles.put(feature, title);
            }
            String description = storeController.getFeatureDescription(feature);
            if (description != null) {
                info.featureDescriptions.put(feature, description);
            }
        }
        return info;
    }

    @Override
    protected void onSuccess(PremiumInfo premiumInfo) {
        if (premiumInfo == null || premiumInfo.user == null) {
            fragment.showFallback();
            return;
        }
        fragment.premiumInfo = premiumInfo;
        fragment.populate();
    }

    @Override
    protected void onFailure(Throwable e) {
        Logger.error(e, "could not load the premium subscription");
    }
}
