package com.path.views.listeners;

import com.path.base.events.bus.NavigationBus;
import com.path.internaluri.providers.users.UserUri;
import com.path.server.path.model2.User;

class MomentClickUtil$3$4 implements Runnable {
    final MomentClickUtil$3 this$1;
    final User val$user;

    MomentClickUtil$3$4(final MomentClickUtil$3 this$1, final User val$user) {
        super();
        this.this$1 = this$1;
        this.val$user = val$user;
    }

    @Override
    public void run() {
        // Opens the profile of one person from a friend or friend_request ambient moment. The user
        // is captured when the option is added.
        NavigationBus.postInternalUriEvent(UserUri.createFor(this.val$user.getId()));
    }
}
