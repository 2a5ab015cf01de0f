package com.path.activities.friendlist;

import android.app.Activity;
import android.view.View;

/**
 * The up button of the search bar closes the friend search screen.
 */
class UpButtonClickListener implements View.OnClickListener {
    final SearchFriendsListFragment fragment;

    UpButtonClickListener(SearchFriendsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
