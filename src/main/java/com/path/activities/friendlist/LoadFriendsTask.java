package com.path.activities.friendlist;

import android.support.v4.app.Fragment;

import com.path.base.fragments.BaseAlphabeticalUsersListFragment;

/**
 * Fills a friends list screen with the friends stored on the device.
 */
class LoadFriendsTask extends LocalFriendsTask {
    final BaseAlphabeticalUsersListFragment fragment;

    LoadFriendsTask(BaseAlphabeticalUsersListFragment fragment, Fragment baseFragment) {
        super(baseFragment);
        this.fragment = fragment;
    }

    public void load() {
        execute();
    }

    @Override
    public void onSuccess(LocalFriendsResult result) {
        // Nothing is shown when the screen's list is gone or the query gave no result.
        if (result == null || fragment.adapter == null) {
            return;
        }
        fragment.adapter.setItems(result.users);
        fragment.refreshEmptyState();
    }
}
