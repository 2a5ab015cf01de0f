/*
 * Withdraws every outgoing friend request. onAdded clears isOutgoingRequest on each stored user
 * returned by getOutgoingRequests and posts CancellingAllFriendRequests, and onRun then makes one
 * server call. onCancel is empty, so the cleared local flags stay cleared.
 */
package com.path.jobs.user;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.PathApiClient;
import com.path.base.events.user.CancellingAllFriendRequests;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.model.UserModel;
import com.path.server.path.model2.User;

import de.greenrobot.event.EventBus;

import java.util.List;

public class CancelAllFriendRequestsJob extends PathBaseJob {
    public CancelAllFriendRequestsJob() {
        super(new JobParamsBuilder(JobPriority.FRIENDSHIP_CHANGE).requireNetwork().groupBy("friending").persist());
    }

    @Override
    public void onAdded() {
        UserModel userModel = UserModel.getInstance();
        List<User> userModels = userModel.getOutgoingRequests();
        // A null list skips both the updates and the event. An empty list still posts the event.
        if (userModels != null) {
            for (User user : userModels) {
                user.isOutgoingRequest = false;
                userModel.save(user);
            }
            EventBus.getDefault().post(new CancellingAllFriendRequests());
        }
    }

    @Override
    public void onRun() {
        PathApiClient.getInstance().cancelAllFriendRequests();
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable e) {
        return true;
    }
}
