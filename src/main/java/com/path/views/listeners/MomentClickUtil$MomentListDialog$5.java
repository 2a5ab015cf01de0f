package com.path.views.listeners;

import com.path.base.events.bus.NavigationBus;
import com.path.internaluri.providers.CityUri;

class MomentClickUtil$MomentListDialog$5 implements Runnable {
    final MomentClickUtil.MomentListDialog this$1;

    MomentClickUtil$MomentListDialog$5(final MomentClickUtil.MomentListDialog this$1) {
        super();
        this.this$1 = this$1;
    }

    @Override
    public void run() {
        // Opens the city for the moment's location. addCityOption adds this only when a location
        // exists.
        NavigationBus.postInternalUriEvent(new CityUri(this.this$1.moment.location));
    }
}
