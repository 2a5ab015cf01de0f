package com.path.views.listeners;

import com.path.base.events.bus.NavigationBus;
import com.path.internaluri.providers.MediaUri;

class MomentClickUtil$3$1 implements Runnable {
    final MomentClickUtil$3 this$1;

    MomentClickUtil$3$1(final MomentClickUtil$3 this$1) {
        super();
        this.this$1 = this$1;
    }

    @Override
    public void run() {
        // Opens the artist page. Only the artist id is passed; the other identifiers stay null.
        NavigationBus.postInternalUriEvent(MediaUri.createFor(MediaUri.MediaType.ARTIST, null, this$1.val$moment.getItunesMusic().artistId, null));
    }
}
