/*
 * Promotion step that, when run, builds the Twitter task for the popover through
 * PromotionTaskFactory and executes it. The queue and flags go only to the PromotionTask base.
 */
package com.path.activities;

import com.path.controllers.PromotionQueue;
import com.path.controllers.PromotionTask;
import com.path.tasks.PromotionTaskFactory;

class PromotePathFirstTask extends PromotionTask {
    final PromotePathPopover popover;

    PromotePathFirstTask(PromotePathPopover popover, PromotionQueue queue, boolean hasFBFriends, String socialCommission) {
        super(queue, hasFBFriends, socialCommission);
        this.popover = popover;
    }

    @Override
    public void run() {
        PromotionTaskFactory.getInstance().createTwitterTask(popover).execute();
    }
}
