package com.path.activities.friendlist;

import android.view.View;

import com.path.common.util.ViewTags;
import com.path.server.path.model2.User;

class FriendsListAdapter$1 implements View.OnClickListener {
    final FriendsListAdapter adapter;

    FriendsListAdapter$1(FriendsListAdapter friendsListAdapter) {
        this.adapter = friendsListAdapter;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // The listener may be null, in which case clicks do nothing.
        FriendsListAdapter.FriendsAdapterListener friendsAdapterListener = (FriendsListAdapter.FriendsAdapterListener) this.adapter.getListener();
        if (friendsAdapterListener != null) {
            User user = (User) ViewTags.getTag(v);
            // Recomputes the starred state from the section and user rather than reading the
            // view's selected state.
            friendsAdapterListener.onFriendActionClick(user, FriendsListAdapter.isInnerCircleSelected(this.adapter.sectionType, user));
        }
    }
}
