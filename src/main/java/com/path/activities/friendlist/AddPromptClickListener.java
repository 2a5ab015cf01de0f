package com.path.activities.friendlist;

import android.view.View;

import com.path.base.events.bus.NavigationBus;
import com.path.internaluri.providers.app.LaunchAppScreenUri;

/**
 * The add prompt opens the find friends screen.
 */
class AddPromptClickListener implements View.OnClickListener {
    final FriendsListFragment fragment;

    AddPromptClickListener(FriendsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        NavigationBus.postInternalUriEvent(LaunchAppScreenUri.createFor(LaunchAppScreenUri.AppScreenType.FIND_FRIENDS));
    }
}
