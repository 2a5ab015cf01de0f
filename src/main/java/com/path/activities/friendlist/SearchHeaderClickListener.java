package com.path.activities.friendlist;

import android.view.View;

/**
 * The search prompt above the friends list opens the friend search.
 */
class SearchHeaderClickListener implements View.OnClickListener {
    final FriendsListScreen fragment;

    SearchHeaderClickListener(FriendsListScreen fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openSearchFriends();
    }
}
