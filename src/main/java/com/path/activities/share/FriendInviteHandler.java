/*
 * Handles the add-friend action on the friends tool screen. Once the user update has run, the
 * user's id refreshes the header and the user is added to the activity's selection.
 */
package com.path.activities.share;

import com.path.common.util.guava.Lists;
import com.path.server.path.model2.User;
import com.path.views.UserActionListener;

class FriendInviteHandler extends InviteActionListener implements UserActionListener {
    final FriendsToolActivity activity;

    FriendInviteHandler(FriendsToolActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void addFriend(final User user) {
        runAfterUserUpdate(user, () -> markUserRequested(user));
    }

    private void markUserRequested(User user) {
        activity.updateHeader(user.getId());
        activity.addSelectedUsers(Lists.newArrayList(user));
    }
}
