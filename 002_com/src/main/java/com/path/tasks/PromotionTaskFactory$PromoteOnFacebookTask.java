package com.path.tasks;

import android.app.Activity;

import com.path.KirbyWebServiceClient;
import com.path.base.tasks.SafeBackgroundTask;
import com.path.common.util.Ln;
import com.path.util.KirbyActivityHelper;

class PromotionTaskFactory$PromoteOnFacebookTask extends SafeBackgroundTask<Integer> {
    final PromotionTaskFactory factory;

    public PromotionTaskFactory$PromoteOnFacebookTask(PromotionTaskFactory factory, Activity activity, String title) {
        super(activity, title);
        this.factory = factory;
    }

    @Override
    public Integer call() {
        return promote();
    }

    protected void onPromoted(Integer promoteCount) {

    }

    @Override
    protected void onError(Throwable ex) {

    }

    /**
     * Makes one promotion call, waits for the scheduler's delay, then starts the next step if a
     * promotion is still pending.
     */
    public Integer promote() {
        KirbyWebServiceClient webServiceClient = KirbyActivityHelper.getHelper(getActivity()).getService(KirbyWebServiceClient.class);
        webServiceClient.promoteOnFacebook();
        try {
            // Runs on the background thread. The delay spaces out the calls, one after another.
            Thread.sleep(factory.scheduler.getDelayMillis());
        } catch (InterruptedException e) {
            // The interrupt is only printed. Scheduling of the next step still goes ahead.
            e.printStackTrace();
        }
        Ln.i("PMP Facebook call DONE, moving to next");
        if (factory.scheduler.isPromotionPending()) {
            factory.scheduler.scheduleNext();
        }
        // Always returns null, so onPromoted never gets a count.
        return null;
    }

    @Override
    protected void onSuccess(Integer result) {
        onPromoted(result);
    }
}
