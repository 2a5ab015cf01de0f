package com.path.views.listeners;

import com.path.base.tasks.ShowPremiumPopoverTask;
import com.path.base.util.PaymentUtil;

class MomentClickUtil$3$6 implements Runnable {
    final MomentClickUtil$3 this$1;

    MomentClickUtil$3$6(final MomentClickUtil$3 this$1) {
        super();
        this.this$1 = this$1;
    }

    @Override
    public void run() {
        // Shows the premium popover with the feed source, on the activity held by MomentClickUtil.
        new ShowPremiumPopoverTask(this$1.this$0.activity, PaymentUtil.Source.feed, null).execute();
    }
}
