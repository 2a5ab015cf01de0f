package com.path.activities;

import com.path.base.task.ScreenStateCheck;
import com.path.base.task.UserFragmentTask;
import com.path.model.UserModel;
import com.path.server.path.model2.User;

import java.util.List;

/**
 * Loads the stored incoming friend requests into the requests screen, then shows its empty state or footer. Nothing
 * is delivered once the screen is no longer active.
 */
class FriendRequestsLoadTask extends UserFragmentTask<List<User>> {
    private final FriendRequestsFragment fragment;
    private final ScreenStateCheck screenStateCheck;

    FriendRequestsLoadTask(FriendRequestsFragment fragment, ScreenStateCheck screenStateCheck) {
        super(fragment);
        this.fragment = fragment;
        this.screenStateCheck = screenStateCheck;
    }

    @Override
    public List<User> call() {
        return UserModel.getInstance().getIncomingRequests();
    }

    @Override
    protected void onSuccess(List<User> requests) {
        if (!screenStateCheck.isScreenActive()) {
            return;
        }
        fragment.adapter.setUsers(requests);
        fragment.progressBar.setVisibility(android.view.View.GONE);
        fragment.updateEmptyViewVisibility();
    }
}
