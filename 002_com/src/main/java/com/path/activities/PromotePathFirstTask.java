package com.path.activities;

import com.path.controllers.PromotionQueue;
import com.path.tasks.PromotionTaskFactory;

/**
 * Queued promotion step that runs the Twitter task for the popover.
 */
class PromotePathFirstTask extends PromotionQueue.PromotionTask {
    final PromotePathPopover popover;

    PromotePathFirstTask(PromotePathPopover popover, PromotionQueue queue, boolean hasFBFriends, String socialCommission) {
        queue.super(hasFBFriends, socialCommission);
        this.popover = popover;
    }

    @Override
    public void run() {
        PromotionTaskFactory.getInstance().createTwitterTask(popover).execute();
    }
}
