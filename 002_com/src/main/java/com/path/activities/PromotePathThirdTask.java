package com.path.activities;

import com.path.controllers.PromotionQueue;
import com.path.tasks.PromotionTaskFactory;

/**
 * Queued promotion step that runs the Tumblr task for the popover.
 */
class PromotePathThirdTask extends PromotionQueue.PromotionTask {
    final PromotePathPopover popover;

    PromotePathThirdTask(PromotePathPopover popover, PromotionQueue queue, boolean hasFBFriends, String socialCommission) {
        queue.super(hasFBFriends, socialCommission);
        this.popover = popover;
    }

    @Override
    public void run() {
        PromotionTaskFactory.getInstance().createTumblrTask(popover).execute();
    }
}
