package com.path.views.listeners;

import com.path.base.events.bus.NavigationBus;
import com.path.internaluri.providers.MediaUri;

class MomentClickUtil$3$3 implements Runnable {
    final MomentClickUtil$3 this$1;

    MomentClickUtil$3$3(final MomentClickUtil$3 this$1) {
        super();
        this.this$1 = this$1;
    }

    @Override
    public void run() {
        // Uses the first cast member's id. This option is added only when casts is non-empty, so
        // get(0) has an element.
        NavigationBus.postInternalUriEvent(MediaUri.createFor(MediaUri.MediaType.MOVIE, this$1.val$moment.getMovie().cast.get(0).id, null, this$1.val$moment.getMovie().title));
    }
}
