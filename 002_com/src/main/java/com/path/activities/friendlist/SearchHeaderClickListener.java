package com.path.activities.friendlist;

import android.view.View;

/**
 * The search prompt above the friends list opens the friend search.
 */
class SearchHeaderClickListener implements View.OnClickListener {
    final FriendsListFragment fragment;

    SearchHeaderClickListener(FriendsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openSearchFriends();
    }
}
