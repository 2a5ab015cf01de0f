package com.path.activities.friendlist;

import com.path.common.util.guava.Lists;
import com.path.controllers.FriendController;
import com.path.controllers.TutorialCompletionListener;
import com.path.server.path.model2.User;

/**
 * Runs after the inner circle tutorial: moves the user into or out of the inner circle and redraws
 * the list with the new state.
 */
class StarFriendCallback implements TutorialCompletionListener {
    final FriendsListFragment fragment;
    final boolean originInnerCircle;
    final User user;

    StarFriendCallback(FriendsListFragment fragment, boolean originInnerCircle, User user) {
        this.fragment = fragment;
        this.originInnerCircle = originInnerCircle;
        this.user = user;
    }

    @Override
    public void onTutorialCompletedOrNotShown() {
        if (originInnerCircle) {
            FriendController.getInstance().removeFromInnerCircle(Lists.newArrayList(user));
        } else {
            FriendController.getInstance().addToInnerCircle(Lists.newArrayList(user));
        }
        fragment.onInnerCircleChanged(user, !originInnerCircle);
    }
}
