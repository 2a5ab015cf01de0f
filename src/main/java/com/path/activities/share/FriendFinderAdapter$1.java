package com.path.activities.share;

import android.view.View;

import com.path.base.events.bus.NavigationBus;
import com.path.internaluri.providers.users.UserUri;
import com.path.server.path.model2.User;

/**
 * Row click handler that opens the profile of the user it was built with.
 */
class FriendFinderAdapter$1 implements View.OnClickListener {
    final FriendFinderAdapter adapter;
    final User user;

    FriendFinderAdapter$1(FriendFinderAdapter friendFinderAdapter, User user1) {
        adapter = friendFinderAdapter;
        user = user1;
    }

    @Override
    public void onClick(View view) {
        // Navigation goes through the bus with a user URI rather than starting an activity
        // directly.
        NavigationBus.postInternalUriEvent(UserUri.createFor(user));
    }
}
