package com.path.activities.friendlist;

import com.path.server.path.model2.User;

import java.util.List;

/**
 * A friends list screen (the friends tab and the friend search) as its row listeners see it: the
 * checked friends, the unfriend confirmation and the search it opens from its header.
 */
interface FriendsListScreen {
    List<User> getCheckedUsers();

    void showUnfriendDialog(List<User> users);

    void openSearchFriends();
}
