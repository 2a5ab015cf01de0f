/*
 * Background task that reads friends and incoming requests from UserModel into a FriendListData.
 * call() delegates to loadFriends, and failures are only logged. Subclasses supply onSuccess to
 * apply the result.
 */
package com.path.activities.friendlist;

import android.support.v4.app.Fragment;

import com.path.base.task.UserFragmentTask;
import com.path.common.util.Logger;
import com.path.model.UserModel;
import com.path.server.path.model2.User;

import java.util.List;

abstract class FriendListQueryTask extends UserFragmentTask<FriendListData> {
    @Override
    public FriendListData call() {
        return loadFriends();
    }

    @Override
    protected void onFailure(Throwable error) {
        Logger.error(error, "Unable to query database to update friends list");
    }

    public FriendListQueryTask(Fragment f) {
        super(f);
    }

    public FriendListData loadFriends() {
        UserModel userModel = UserModel.getInstance();
        List<User> friends = userModel.getUsers(null);
        List<User> requests = userModel.getIncomingRequests();

        // A request summary is built only when there is at least one incoming request; otherwise
        // it is null.
        return new FriendListData(friends, requests != null && requests.size() != 0 ? new FriendRequestSummary(requests) : null);
    }
}
