/*
 * Withdraws one outgoing friend request. onAdded clears the local flag and posts
 * UpdatingUserEvent, and onRun calls the server, clears the flag again and posts a success
 * UpdatedUserEvent. It runs in the persisted "friending" group, and onCancel leaves local state as
 * onAdded left it.
 */
package com.path.jobs.user;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.PathApiClient;
import com.path.base.events.user.UpdatedUserEvent;
import com.path.base.events.user.UpdatingUserEvent;
import com.path.base.events.user.UserEvent;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.model.UserModel;
import com.path.server.path.model2.User;

import de.greenrobot.event.EventBus;

public class CancelFriendRequestJob extends PathBaseJob {
    String userId;

    public CancelFriendRequestJob(String userId) {
        super(new JobParamsBuilder(JobPriority.FRIENDSHIP_CHANGE).requireNetwork().groupBy("friending").persist());
        this.userId = userId;
    }

    @Override
    public void onAdded() {
        User user = UserModel.getInstance().get(userId);
        // Only a stored user with a pending outgoing request is changed and announced.
        if (user != null && user.isOutgoingRequest()) {
            user.isOutgoingRequest = false;
            UserModel.getInstance().save(user);

            EventBus.getDefault().post(new UpdatingUserEvent(user, UserEvent.Type.CancelFriendRequest));
        }
    }

    @Override
    public void onRun() {
        PathApiClient.getInstance().cancelFriendRequest(userId);

        UserModel userModel = UserModel.getInstance();
        User user = userModel.get(userId);
        if (user != null) {
            // The flag is cleared again after the server call, whatever onAdded did or did not
            // change.
            user.isOutgoingRequest = false;
            userModel.save(user);

            // Unlike the accept job, no completion event is posted when the user is not stored.
            EventBus.getDefault().post(new UpdatedUserEvent(user, UserEvent.Type.CancelFriendRequest, true));
        }
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable e) {
        return true;
    }
}
