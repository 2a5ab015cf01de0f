package com.path.activities.friendlist;

import android.content.DialogInterface;

import com.path.base.fragments.BaseAlphabeticalUsersListFragment;
import com.path.controllers.FriendController;
import com.path.server.path.model2.User;

import java.util.List;

/**
 * Positive button of the unfriend dialog: ends the friendship with each of the users.
 */
class UnfriendClickListener implements DialogInterface.OnClickListener {
    final BaseAlphabeticalUsersListFragment fragment;
    final List<User> users;

    UnfriendClickListener(BaseAlphabeticalUsersListFragment fragment, List<User> users) {
        this.fragment = fragment;
        this.users = users;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        for (User user : users) {
            if (user != null) {
                FriendController.getInstance().removeFriendship(user.getId());
            }
        }
    }
}
