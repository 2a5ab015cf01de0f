package com.path.activities;

import android.app.Activity;

import com.path.base.task.UserFragmentTask;
import com.path.base.views.LoadingRefreshViewUtil;
import com.path.controllers.FriendController;
import com.path.server.path.model2.User;

import java.util.List;

/**
 * Shows the stored friends of the user on the friends screen; when none are stored or they are stale, asks the
 * server for them, and the FriendListUpdatedEvent that follows loads the screen again. restoreRefreshView is true
 * on the first load, whose loading view stays while no friend list is stored.
 */
class FriendsLoadTask extends UserFragmentTask<List<User>> {
    private final FriendsFragment fragment;
    private final String userId;
    private final boolean restoreRefreshView;

    FriendsLoadTask(FriendsFragment fragment, Activity activity, String userId, boolean restoreRefreshView) {
        super(fragment);
        this.fragment = fragment;
        this.userId = userId;
        this.restoreRefreshView = restoreRefreshView;
    }

    @Override
    public List<User> call() {
        FriendController controller = FriendController.getInstance();
        List<User> friends = controller.getFriendUsers(userId);
        if (friends == null || controller.isFriendListStale(userId)) {
            controller.fetchFriends(userId, true, true);
        }
        return friends;
    }

    @Override
    protected void onSuccess(List<User> friends) {
        if (friends != null) {
            fragment.friendsAdapter.setUsers(friends);
            fragment.loadingUtil.applyViewMode(LoadingRefreshViewUtil.ViewMode.LOADED);
        } else if (!restoreRefreshView) {
            fragment.loadingUtil.applyViewMode(LoadingRefreshViewUtil.ViewMode.LOADED);
        }
    }

    @Override
    protected void onFailure(Throwable throwable) {
        fragment.loadingUtil.applyViewMode(LoadingRefreshViewUtil.ViewMode.ERROR);
    }
}
