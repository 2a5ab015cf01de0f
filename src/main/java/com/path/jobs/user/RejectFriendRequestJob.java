/*
 * Rejects an incoming friend request from the given user. When the job is added, the local record
 * is changed at once if the request is still incoming, and an UpdatingUserEvent is posted. onRun
 * asks the server to ignore the request, clears the friendship flags, saves the user and posts a
 * successful UpdatedUserEvent. onCancel restores the incoming flag and posts the same event type
 * marked as failed. Jobs are persisted, need network and share the "friending" group with other
 * friendship jobs.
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

public class RejectFriendRequestJob extends PathBaseJob {

    String userId;

    public RejectFriendRequestJob(String userId) {
        super(new JobParamsBuilder(JobPriority.FRIENDSHIP_CHANGE).persist().groupBy("friending").requireNetwork());
        this.userId = userId;
    }

    @Override
    public void onAdded() {
        UserModel userModel = UserModel.getInstance();
        User user = userModel.get(userId);
        // Local state changes only when the request is still incoming; otherwise nothing changes
        // until the job runs.
        if(user != null && user.isIncomingRequest()) {
            user.isIncomingRequest = false;
            user.isOutgoingRequest = false;
            user.isFriend = false;
            userModel.save(user);
            EventBus.getDefault().post(new UpdatingUserEvent(user, UserEvent.Type.RejectFriendRequest));
        }
    }

    @Override
    public void onRun() {
        // The server call comes first, so if it throws, the local record and event below are
        // skipped for that attempt.
        PathApiClient.getInstance().ignoreFriendRequest(userId);
        UserModel userModel = UserModel.getInstance();
        User user = userModel.get(userId);
        if(user != null) {
            user.isIncomingRequest = false;
            user.isOutgoingRequest = false;
            user.isFriend = false;
            userModel.save(user);
            EventBus.getDefault().post(new UpdatedUserEvent(user, UserEvent.Type.RejectFriendRequest, true));
        }
    }


    @Override
    protected void onCancel() {
        UserModel userModel = UserModel.getInstance();
        User user = userModel.get(userId);
        if(user == null) {
            return;
        }
        // Only the incoming flag is restored; isFriend and isOutgoingRequest stay false. The
        // failure event is posted whether or not the flag needed restoring.
        if(!user.isIncomingRequest()) {
            user.isIncomingRequest = true;
            userModel.save(user);
        }
        EventBus.getDefault().post(new UpdatedUserEvent(user, UserEvent.Type.RejectFriendRequest, false));
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Every failure is retried, whatever the throwable.
        return true;
    }
}
