/*
 * Background task that reads the user's account info through the activity's userModel. On success
 * it passes that info to updateAccountInfo, which replaces the placeholder text; failures are only
 * logged.
 */
package com.path.activities.store;

import android.app.Activity;

import com.path.base.tasks.SafeBackgroundTaskWithoutNetwork;
import com.path.common.util.Ln;
import com.path.server.path.model2.User;

class PremiumSubscribedActivity$2 extends SafeBackgroundTaskWithoutNetwork {
     
    /**
     * activity receives the result, while activity1 goes to the task's superclass constructor.
     */
    PremiumSubscribedActivity$2(PremiumSubscribedActivity activity, Activity activity1) {
        super(activity1);
        this.activity = activity;
    }

    @Override
    public Object call() {
        return getAccountInfo();
    }

    @Override
    protected void onSuccess(Object obj) {
        // The cast matches what call returns from getAccountInfo.
        onAccountInfoLoaded((User.AccountInfo)obj);
    }

    protected void onAccountInfoLoaded(User.AccountInfo accountinfo) {
        activity.updateAccountInfo(accountinfo);
    }

    @Override
    protected void onFailure(Throwable throwable) {
        Ln.e(throwable);
    }

    public User.AccountInfo getAccountInfo() {
        // This assumes userModel is injected and getMe returns non-null.
        return activity.userModel.getMe().account;
    }

    final PremiumSubscribedActivity activity;
}
