package com.path.views.listeners;

import com.path.base.events.bus.NavigationBus;
import com.path.internaluri.providers.users.UserUri;
import com.path.server.path.model2.User;

class MomentClickUtil$3$7 implements Runnable {
    final MomentClickUtil$3 this$1;
    final User val$user;

    MomentClickUtil$3$7(final MomentClickUtil$3 this$1, final User val$user) {
        super();
        this.this$1 = this$1;
        this.val$user = val$user;
    }

    @Override
    public void run() {
        // Opens the profile of a user who cheered the workout. One runnable is made per cheer.
        NavigationBus.postInternalUriEvent(UserUri.createFor(this.val$user.getId()));
    }
}
