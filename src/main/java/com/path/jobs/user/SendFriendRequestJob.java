/*
 * Sends a friend request to one user as a network-bound job in the "friending" group, keeping the
 * stored user record and event listeners in step. onAdded reads the user from UserModel and
 * announces an in-progress AddFriend change. onRun calls the server, marks the stored user as
 * having an outgoing request and posts the finished event. onCancel clears that flag and posts a
 * not-completed event, and a 403 response stops retries with a friend-limit error.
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
import com.path.common.util.Logger;
import com.path.controllers.FriendController;
import com.path.model.UserModel;
import com.path.server.path.model2.User;

import de.greenrobot.event.EventBus;

import org.apache.http.client.HttpResponseException;

public class SendFriendRequestJob extends PathBaseJob {
    /**
     * Only the id is kept, so every callback looks up the current User from UserModel and sees
     * changes saved between calls.
     */
    String userId;

    public SendFriendRequestJob(User user) {
        super(new JobParamsBuilder(JobPriority.FRIENDSHIP_CHANGE).requireNetwork().groupBy("friending").build());
        userId = user.getId();
    }

    @Override
    public void onAdded() {
        UserModel userModel = UserModel.getInstance();
        User user = userModel.get(userId);

        if (user != null) {
            // When the other user has already sent a request, no UpdatingUserEvent is posted and
            // nothing is saved.
            if (!user.isIncomingRequest()) {
                // The record is saved here only when user.shareTo() returns true.
                if (user.shareTo()) {
                    UserModel.getInstance().save(user);
                }
                EventBus.getDefault().post(new UpdatingUserEvent(user, UserEvent.Type.AddFriend));
            }
        } else {
            Logger.error("should not call send friend request job w/o having actual user in database. will cause UI bugs");
        }
    }

    @Override
    public void onRun() {
        // The server call comes first; if it throws, the flag below is never set and
        // shouldReRunOnThrowable decides whether to retry.
        PathApiClient.getInstance().sendFriendRequest(userId);

        UserModel userModel = UserModel.getInstance();
        User user = userModel.get(userId);
        if (user != null) {
            user.isOutgoingRequest = true;
            userModel.save(user);
            EventBus.getDefault().post(new UpdatedUserEvent(user, UserEvent.Type.AddFriend, true));
        } else {
            Logger.error("should not be running send friend request job w/o having actual user in database. will cause UI bugs");
            // With no local record, the friend list is refreshed from the server with
            // fetchMyFriends(true, false) instead of posting an event.
            FriendController friendController = FriendController.getInstance();
            friendController.fetchMyFriends(true, false);
        }
    }

    @Override
    protected void onCancel() {
        UserModel userModel = UserModel.getInstance();
        User user = userModel.get(userId);

        // A missing user has nothing to revert, as in onAdded and onRun.
        if (user != null && user.isOutgoingRequest()) {
            user.isOutgoingRequest = false;
            userModel.save(user);
        }

        // The false flag tells listeners that the AddFriend change did not complete.
        EventBus.getDefault().post(new UpdatedUserEvent(user, UserEvent.Type.AddFriend, false));
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Only a 403 HTTP response stops retries: it posts a toast with the friend-limit text when
        // no local user exists, otherwise the prebuilt max-friends event. Any other throwable,
        // including null, returns true so the job runs again.
        if (throwable != null
                && throwable instanceof HttpResponseException
                && ((HttpResponseException)throwable).getStatusCode() == 403) {

            User user = UserModel.getInstance().get(userId);
            if (user == null) {
                EventBus.getDefault().post(new ErrorEvent(ErrorEvent.DisplayType.toast, App.getInstance().getString(R.string.error_over_friend_limit_title)));
            } else {
                EventBus.getDefault().post(ErrorEvent.createMaxFriendsExceededEvent());
            }
            return false;
        }
        return true;
    }
}
