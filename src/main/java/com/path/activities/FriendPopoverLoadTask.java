package com.path.activities;

import android.app.Activity;

import com.path.base.task.FragmentAwareTask;
import com.path.controllers.FriendController;
import com.path.server.path.model2.User;

import java.util.List;

/**
 * Loads the friends the signed-in user has in common with the user on the popover, from the stored friend lists.
 * When that user's list is missing it is fetched as well; the FriendListUpdatedEvent that follows loads the
 * popover again. The popover's cover then shows the common friends. (FriendController times only the own list's
 * fetches, so another user's list always counts as stale: a fetch on staleness would start again on every event.)
 */
class FriendPopoverLoadTask extends FragmentAwareTask<List<User>> {
    final FriendPopover popover;
    final String userId;

    FriendPopoverLoadTask(FriendPopover popover, Activity activity, String userId) {
        super(activity);
        this.popover = popover;
        this.userId = userId;
    }

    @Override
    public List<User> call() {
        FriendController controller = FriendController.getInstance();
        List<User> friends = controller.getFriendUsers(userId);
        if (friends == null) {
            controller.fetchFriends(userId, true, true);
        }
        List<User> common = new java.util.ArrayList<>();
        if (friends != null) {
            for (User friend : friends) {
                if (friend.isFriend()) {
                    common.add(friend);
                }
            }
        }
        return common;
    }

    @Override
    protected void onSuccess(List<User> common) {
        popover.commonFriendsRequested = true;
        popover.groupMembers.clear();
        popover.groupMembers.addAll(common);
        // showCover refills the emptied adapter from groupMembers, or defers that while the popover animates.
        popover.commonFriendsAdapter.clear();
        if (popover.cover != null) {
            popover.showCover(popover.cover);
        }
    }
}
