package com.path.base.fragments.settings.bubble;

import android.view.View;

import com.path.base.task.UserFragmentTask;
import com.path.model.UserModel;
import com.path.paymentv3.PaymentControllerV3;
import com.path.server.path.model2.User;

/**
 * Loads the current user through UserModel.loadMe. On success it writes the subscription duration
 * and member-since text into the owning PremiumItem's views. It shows the manage button only for
 * Google Pay accounts. A failure is ignored, so the views keep their layout defaults.
 */
class PremiumLoadTask extends UserFragmentTask<User> {
    final PremiumItem owner;

    public PremiumLoadTask(PremiumItem owner) {
        super(owner.activity);
        this.owner = owner;
    }

    @Override
    protected void onSuccess(User user) {
        owner.subscriptionView.setText(user.account.getSubscriptionDurationText());
        owner.memberSinceView.setText(user.account.getMemberSinceText());
        owner.manageButton.setVisibility(PaymentControllerV3.getInstance().isGooglePayAccount() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onFailure(Throwable t) {

    }

    @Override
    public User call() {
        return getUser();
    }

    public User getUser() {
        return UserModel.getInstance().loadMe();
    }
}
