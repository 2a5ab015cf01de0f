/*
 * Accepts an incoming friend request optimistically. onAdded updates the cache and posts
 * UpdatingUserEvent, and onRun calls the server, then marks the user a friend and posts a success
 * UpdatedUserEvent. onCancel restores the incoming-request flag and posts a failure event. It
 * shares the persisted "friending" group with the other friendship jobs.
 */
package com.path.jobs.user;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.PathApiClient;
import com.path.R;
import com.path.base.App;
import com.path.base.events.error.ErrorEvent;
import com.path.base.events.user.UpdatedUserEvent;
import com.path.base.events.user.UpdatingUserEvent;
import com.path.base.events.user.UserEvent;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.model.FriendListModel;
import com.path.model.UserModel;
import com.path.server.path.model2.User;

import de.greenrobot.event.EventBus;

import org.apache.http.client.HttpResponseException;

public class AcceptFriendRequestJob extends PathBaseJob {
    String userId;

    public AcceptFriendRequestJob(String userId) {
        super(new JobParamsBuilder(JobPriority.FRIENDSHIP_CHANGE).requireNetwork().groupBy("friending").persist());
        this.userId = userId;
    }

    @Override
    public void onAdded() {
        UserModel userModel = UserModel.getInstance();
        User user = userModel.get(userId);
        // The local update happens only for a stored user who still has an incoming request.
        // Otherwise no event is posted.
        if (user != null && user.isIncomingRequest()) {
            // The user is saved only when shareTo() returns true, but the cached friend list is
            // invalidated either way.
            if (user.shareTo()) {
                userModel.save(user);
            }
            FriendListModel.getInstance().invalidate(user.getId());

            EventBus.getDefault().post(new UpdatingUserEvent(user, UserEvent.Type.AcceptFriendRequest));
        }
    }

    @Override
    public void onRun() {
        PathApiClient.getInstance().acceptFriendRequest(userId);

        UserModel userModel = UserModel.getInstance();
        User user = userModel.get(userId);
        if (user != null) {
            user.isIncomingRequest = false;
            user.isFriend = true;
            userModel.save(user);
            FriendListModel.getInstance().invalidate(user.getId());
        }
        // Posted even when the user is not stored, in which case the event carries null.
        EventBus.getDefault().post(new UpdatedUserEvent(user, UserEvent.Type.AcceptFriendRequest, true));
    }

    @Override
    protected void onCancel() {
        User user = UserModel.getInstance().get(userId);
        if (user != null) {
            user.isIncomingRequest = true;
            UserModel.getInstance().save(user);
            EventBus.getDefault().post(new UpdatedUserEvent(user, UserEvent.Type.AcceptFriendRequest, false));
        }
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable e) {
        // A null throwable, a non-HTTP failure or any status other than 403 asks for a rerun. A
        // 403 shows a friend-limit error and stops retrying.
        if (e == null || !(e instanceof HttpResponseException) || ((HttpResponseException) e).getStatusCode() != 403) {
            return true;
        }
        User user = UserModel.getInstance().get(userId);
        if (user == null) {
            // unknown user: show the generic friend limit message
            EventBus.getDefault().post(new ErrorEvent(ErrorEvent.DisplayType.toast, App.getInstance().getString(R.string.error_over_friend_limit_title)));
        } else {
            // A stored user gets the dedicated max-friends event instead of the plain toast.
            EventBus.getDefault().post(ErrorEvent.createMaxFriendsExceededEvent());
        }
        return false;
    }
}
