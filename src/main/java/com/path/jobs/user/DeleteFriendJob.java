/*
 * Removes a friend optimistically. onAdded clears the friend and both request flags, invalidates
 * the cached friend list and posts UpdatingUserEvent. onRun calls the server, clears the same
 * flags again and posts a success UpdatedUserEvent. onCancel posts a failure event but restores
 * none of the cleared flags. A 403 reports the friend-limit error and ends retries.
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

public class DeleteFriendJob extends PathBaseJob {

    String userId;

    public DeleteFriendJob(String userId) {
        super(new JobParamsBuilder(JobPriority.FRIENDSHIP_CHANGE).requireNetwork().groupBy("friending").persist());
        this.userId = userId;
    }

    @Override
    public void onAdded() {
        UserModel userModel = UserModel.getInstance();
        User user = userModel.get(userId);
        // Only a stored user currently marked as a friend is updated and announced here.
        if (user != null && user.isFriend()) {
            user.isOutgoingRequest = false;
            user.isIncomingRequest = false;
            user.isFriend = false;
            UserModel.getInstance().save(user);
            FriendListModel.getInstance().invalidate(user.getId());

            EventBus.getDefault().post(new UpdatingUserEvent(user, UserEvent.Type.RemoveFriend));
        }
    }

    @Override
    public void onRun() {
        PathApiClient.getInstance().removeFriend(userId);

        UserModel userModel = UserModel.getInstance();
        User user = userModel.get(userId);
        // The flags are cleared even if onAdded skipped this user, so the cache matches the server
        // after removal.
        if (user != null) {
            user.isOutgoingRequest = false;
            user.isIncomingRequest = false;
            user.isFriend = false;
            userModel.save(user);
            FriendListModel.getInstance().invalidate(user.getId());
        }
        // Posted even when the user is not stored, carrying null.
        EventBus.getDefault().post(new UpdatedUserEvent(user, UserEvent.Type.RemoveFriend, true));
    }

    @Override
    protected void onCancel() {
        User user = UserModel.getInstance().get(userId);
        if (user != null) {
            // Only the failure event is posted; the flags cleared in onAdded are left as they are.
            EventBus.getDefault().post(new UpdatedUserEvent(user, UserEvent.Type.RemoveFriend, false));
        }
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable e) {
        // Anything other than an HTTP 403, including a null throwable, asks for a rerun.
        if (e == null || !(e instanceof HttpResponseException) || ((HttpResponseException) e).getStatusCode() != 403) {
            return true;
        }
        User user = UserModel.getInstance().get(userId);
        if (user == null) {
            // unknown user: show the generic friend limit message
            EventBus.getDefault().post(new ErrorEvent(ErrorEvent.DisplayType.toast, App.getInstance().getString(R.string.error_over_friend_limit_title)));
        } else {
            EventBus.getDefault().post(ErrorEvent.createMaxFriendsExceededEvent());
        }
        return false;
    }
}
