/*
 * Base task that reads friends and incoming friend requests from the local UserModel and packs
 * them into a LocalFriendsResult. Subclasses supply the result handling, and failures are only
 * logged.
 */
package com.path.activities.friendlist;

import android.support.v4.app.Fragment;

import com.path.base.task.UserFragmentTask;
import com.path.common.util.Logger;
import com.path.model.UserModel;
import com.path.server.path.model2.User;

import java.util.List;

abstract class LocalFriendsTask extends UserFragmentTask<LocalFriendsResult> {
    @Override
    public LocalFriendsResult call() {
        return loadLocalFriends();
    }

    @Override
    protected void onFailure(Throwable e) {
        Logger.error(e,"Unable to query database to update friends list", new Object[0]);
    }

    public LocalFriendsTask(Fragment fragment) {
        super(fragment);
    }

    public LocalFriendsResult loadLocalFriends() {
        final UserModel users = UserModel.getInstance();
        List<User> friends = users.getUsers(null);
        List<User> requests = users.getIncomingRequests();
        // A null or empty request list yields a null summary, so null in the result means no
        // pending requests.
        FriendRequestSummary requestSummary = (requests!=null && requests.size()!= 0) ? new FriendRequestSummary(requests): null ;
        return new LocalFriendsResult(friends, requestSummary);
    }
}
