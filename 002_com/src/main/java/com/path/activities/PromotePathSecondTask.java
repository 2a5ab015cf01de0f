package com.path.activities;

import com.path.controllers.PromotionQueue;
import com.path.tasks.PromotionTaskFactory;

/**
 * Queued promotion step that runs the Facebook task for the popover.
 */
class PromotePathSecondTask extends PromotionQueue.PromotionTask {
    final PromotePathPopover popover;

    PromotePathSecondTask(PromotePathPopover popover, PromotionQueue queue, boolean hasFBFriends, String socialCommission) {
        queue.super(hasFBFriends, socialCommission);
        this.popover = popover;
    }

    @Override
    public void run() {
        PromotionTaskFactory.getInstance().createFacebookTask(popover).execute();
    }
}
