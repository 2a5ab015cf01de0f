package com.path.views.listeners;

import com.path.base.events.bus.NavigationBus;
import com.path.internaluri.providers.MediaUri;

class MomentClickUtil$3$2 implements Runnable {
    final MomentClickUtil$3 this$1;

    MomentClickUtil$3$2(final MomentClickUtil$3 this$1) {
        super();
        this.this$1 = this$1;
    }

    @Override
    public void run() {
        // Opens the author page by author id. The artist id and title are left null.
        NavigationBus.postInternalUriEvent(MediaUri.createFor(MediaUri.MediaType.AUTHOR, this$1.val$moment.getBook().authorId, null, null));
    }
}
