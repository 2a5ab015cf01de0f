/*
 * Fetches cover info in the background for the app's last known location through CoverController,
 * then passes it to its FeedCoverRow. Errors are only logged.
 */
package com.path.views.cover;

import com.path.base.App;
import com.path.base.controllers.CoverController;
import com.path.base.task.UserFragmentTask;
import com.path.base.util.ActivityHelper;
import com.path.common.util.Logger;
import com.path.server.path.model2.CoverInfo;

class CoverInfoLoader extends UserFragmentTask{
    final FeedCoverRow owner;

    public CoverInfoLoader(FeedCoverRow owner) {
        // The task is bound to the activity found from the row's root view context, not to the row
        // itself.
        super(ActivityHelper.findActivity(owner.getRootView().getContext()));
        this.owner = owner;
    }

    @Override
    protected void onResult(Object result) {
        showCoverInfo((CoverInfo) result);
    }

    @Override
    public Object call() {
        return loadCoverInfo();
    }

    protected void showCoverInfo(CoverInfo result) {
        // Drops the result if the row was detached while the request was in flight.
        if (owner.attached) {
            owner.setCoverInfo(result);
        }
    }

    @Override
    protected void onFailure(Throwable error) {
        Logger.error(error);
    }

    public CoverInfo loadCoverInfo() {
        return CoverController.getInstance().getCoverInfo(App.getInstance().getLastLocation());
    }
}
