package com.path.views.listeners;

import com.path.base.events.bus.NavigationBus;
import com.path.internaluri.providers.users.UserUri;
import com.path.server.path.model2.User;

class MomentClickUtil$MomentListDialog$1 implements Runnable {
    final MomentClickUtil.MomentListDialog this$1;
    final User val$user;

    MomentClickUtil$MomentListDialog$1(final MomentClickUtil.MomentListDialog this$1, final User val$user) {
        super();
        this.this$1 = this$1;
        this.val$user = val$user;
    }

    @Override
    public void run() {
        // Opens the profile of a tagged person. addPeopleOption creates one of these for each
        // path-network user.
        NavigationBus.postInternalUriEvent(UserUri.createFor(this.val$user.getId()));
    }
}
