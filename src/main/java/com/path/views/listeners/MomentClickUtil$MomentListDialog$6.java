package com.path.views.listeners;

import com.path.base.events.bus.NavigationBus;
import com.path.internaluri.providers.moments.MomentUri;

class MomentClickUtil$MomentListDialog$6 implements Runnable {
    final MomentClickUtil.MomentListDialog this$1;

    MomentClickUtil$MomentListDialog$6(final MomentClickUtil.MomentListDialog this$1) {
        super();
        this.this$1 = this$1;
    }

    @Override
    public void run() {
        // Opens the moment with true, as show2 does when there are no options. The direct ambient
        // path passes false instead.
        NavigationBus.postInternalUriEvent(new MomentUri(this.this$1.moment.id, true));
    }
}
