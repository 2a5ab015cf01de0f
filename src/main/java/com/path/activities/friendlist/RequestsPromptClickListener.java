package com.path.activities.friendlist;

import android.view.View;

import com.path.base.events.bus.NavigationBus;
import com.path.internaluri.providers.app.LaunchAppScreenUri;

/**
 * The friend requests prompt opens the friend requests screen.
 */
class RequestsPromptClickListener implements View.OnClickListener {
    final FriendsListFragment fragment;

    RequestsPromptClickListener(FriendsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        NavigationBus.postInternalUriEvent(LaunchAppScreenUri.createFor(LaunchAppScreenUri.AppScreenType.FRIEND_REQUESTS));
    }
}
