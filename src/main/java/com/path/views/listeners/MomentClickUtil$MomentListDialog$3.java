package com.path.views.listeners;

import com.path.base.events.bus.NavigationBus;
import com.path.internaluri.providers.PlaceUri;

class MomentClickUtil$MomentListDialog$3 implements Runnable {
    final MomentClickUtil.MomentListDialog this$1;

    MomentClickUtil$MomentListDialog$3(final MomentClickUtil.MomentListDialog this$1) {
        super();
        this.this$1 = this$1;
    }

    @Override
    public void run() {
        // Opens the place page. It is added only when the moment has a place.
        NavigationBus.postInternalUriEvent(new PlaceUri(this.this$1.moment));
    }
}
