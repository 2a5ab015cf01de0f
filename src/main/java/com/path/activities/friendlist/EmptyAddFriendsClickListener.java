package com.path.activities.friendlist;

import android.view.View;

import com.path.base.events.bus.NavigationBus;
import com.path.base.fragments.BaseAlphabeticalUsersListFragment;
import com.path.internaluri.providers.app.LaunchAppScreenUri;

/**
 * The button of the empty friends list opens the find friends screen.
 */
class EmptyAddFriendsClickListener implements View.OnClickListener {
    final BaseAlphabeticalUsersListFragment fragment;

    EmptyAddFriendsClickListener(BaseAlphabeticalUsersListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        NavigationBus.postInternalUriEvent(LaunchAppScreenUri.createFor(LaunchAppScreenUri.AppScreenType.FIND_FRIENDS));
    }
}
