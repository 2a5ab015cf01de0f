package com.path.activities.friendlist;

import com.path.base.fragments.BaseUsersListAdapter$AdapterListener;
import com.path.server.path.model2.User;

public interface FriendsListAdapter$FriendsAdapterListener extends BaseUsersListAdapter$AdapterListener {
    /**
     * isInnerCircle is the starred state shown before the click, not the state after toggling.
     */
    void onFriendActionClick(User user, boolean isInnerCircle);
}
