/*
 * Posts a promotion to Twitter as an activity-bound task with progress text, then waits the
 * promotion queue's delay and starts the queue's next pending item, chaining promotions one after
 * another. The result is always null, failures are ignored, and onPromotionDone is an empty hook.
 */
package com.path.tasks;

import android.app.Activity;

import com.path.PathApiClient;
import com.path.base.task.FragmentAwareTask;
import com.path.common.util.Logger;

class TwitterPromotionTask extends FragmentAwareTask<Integer> {

    final PromotionTaskFactory factory;

    public TwitterPromotionTask(PromotionTaskFactory factory, Activity context, String progressText) {
        super(context, progressText);
        this.factory = factory;
    }

    protected void onPromotionDone(Integer response){

    }

    public Integer performTwitterPromotion() {
        PathApiClient.getInstance().promoteOnTwitter();
        try {
            // The sleep spaces this call from the next queued promotion, and an interrupt only
            // cuts the wait short.
            Thread.sleep(factory.controller.getDelayMs());
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        Logger.info("PMP Twitter call DONE, moving to next");
        if (factory.controller.hasPending()) {
            factory.controller.runNext();
        }
        return null;
    }

    @Override
    protected void onFailure(Throwable e) {

    }

    @Override
    protected void onSuccess(Integer response) {
        onPromotionDone(response);
    }

    @Override
    public Integer call() {
        return performTwitterPromotion();
    }

}
