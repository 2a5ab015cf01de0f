/*
 * Applies a finished friends load to the search fragment: the friends go into its adapter and its
 * empty state is refreshed. The first time a load returns an empty list, it also opens the Find
 * Friends screen, and a flag in the default preferences records that this has happened.
 */
package com.path.activities.friendlist;

import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

import com.path.base.PreferencesManager;
import com.path.base.events.bus.NavigationBus;
import com.path.internaluri.providers.app.LaunchAppScreenUri;

class FriendListLoadTask extends FriendListQueryTask {
    final IntegratedUserSearchFragment fragment;
    FriendListLoadTask(IntegratedUserSearchFragment fragment, Fragment f) {
        super(f);
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(FriendListData result) {
        fragment.adapter.setItems(result.friends);
        fragment.refreshEmptyState();
        SharedPreferences preferences = PreferencesManager.getInstance(fragment.getContext()).getDefaultPreferences();
        // The flag defaults to true, so the first empty load opens Find Friends and writes false.
        // Later empty loads then skip it, and a null list never triggers it.
        if (result.friends != null && result.friends.size() == 0 && preferences.getBoolean("firstTimeWithEmptyStatus", true)) {
            NavigationBus.postInternalUriEvent(LaunchAppScreenUri.createFor(LaunchAppScreenUri.AppScreenType.FIND_FRIENDS));
            preferences.edit().putBoolean("firstTimeWithEmptyStatus", false).apply();
        }
    }
}
