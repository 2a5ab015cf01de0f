/*
 * Pushes locally pending inner-circle changes to the server and then applies them to the saved
 * friends. onRun fetches friends through the parent job when no inner-circle group is cached. It
 * builds one friend-list request and sends it only when some user's pending value differs from the
 * current one, then clears each user's pending state and saves it. A snapshot of pending nano
 * times taken before the request catches users edited in the meantime; those users are skipped and
 * a fresh friend-list update is asked for instead. shouldReRunOnThrowable stops retries on client
 * errors and reads the cancel flag that onRun sets.
 */
package com.path.jobs.user;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.path.R;
import com.path.WebServiceClient;
import com.path.base.App;
import com.path.base.UserSession;
import com.path.controllers.UserController;
import com.path.events.user.FriendListUpdatedEvent;
import com.path.events.user.UpdatedUserEvent;
import com.path.base.events.user.UserEvent;
import com.path.model.UserModel;
import com.path.server.path.model2.User;
import com.path.server.path.request.FriendListUpdateRequest;
import com.path.server.path.response.ErrorResponse;
import com.path.server.path.response2.FriendGroup;
import com.path.util.network.HttpResponseExceptionWithBody;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.HttpResponseException;

import roboguice.util.Ln;

public class UpdateFriendListsJob extends FetchMyFriendsJob {
    /**
     * Set by onRun when no inner-circle group can be found, after which shouldReRunOnThrowable
     * refuses a rerun; transient, so Java serialization does not keep it.
     */
    private transient boolean cancel;
    public UpdateFriendListsJob() {
        super(false, true);
        this.cancel = false;
    }

    @Override
    protected void onCancel() {
    }

    @Override
    public boolean shouldReRunOnThrowable(Throwable throwable) {
        // Only 4xx responses (400 to 499) get special handling; other throwables and status codes
        // go straight to the final check.
        if(throwable instanceof HttpResponseException) {
            HttpResponseException httpException = (HttpResponseException)throwable;
            if(httpException.getStatusCode() > 399 && httpException.getStatusCode() < 500) {
                try {
                    if(throwable instanceof HttpResponseExceptionWithBody) {
                        HttpResponseExceptionWithBody httpExceptionWithBody = (HttpResponseExceptionWithBody)throwable;
                        ErrorResponse errorResponse = httpExceptionWithBody.parseBody(ErrorResponse.class);
                        // A friend-limit error shows a status-bar notification carrying the
                        // server's error text and stops retries; any other parsed 4xx error falls
                        // through to the final check.
                        if(errorResponse != null && errorResponse.getErrorType() == ErrorResponse.ErrorType.FRIEND_LIMIT_EXCEEDED) {
                            Notification notification = new Notification(R.drawable.appicon, httpExceptionWithBody.getError(), System.currentTimeMillis());
                            notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
                            ((NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE)).notify(777, notification);
                            return false;
                        }
                    } else {
                        // A 4xx failure that carries no readable body is not retried.
                        Ln.e(throwable, "job failed but dunno why :(", new Object[0]);
                        return false;
                    }
                } catch(Throwable e) {
                    // A failure while parsing the body or posting the notification also ends
                    // retries.
                    Ln.e(e, "got exception while parsing server response :/", new Object[0]);
                    return false;
                }
            }
        }
        // Reached for non-HTTP failures, non-4xx codes and unrecognised 4xx bodies: the job is
        // retried unless onRun cancelled it or the user is no longer logged in.
        return !this.cancel && UserSession.getInstance().isLoggedIn();
    }

    @Override
    public void onRun() throws Exception {
        // Nothing is sent when no user has a pending inner-circle change.
        if(UserModel.getInstance().hasPendingInnerCircleUpdates()) {
            FriendGroup innerCircle = UserController.getInstance().getInnerCircleGroup();
            if(innerCircle == null) {
                // The parent job's fetch may store the group, so it is read again.
                super.onRun();
                innerCircle = UserController.getInstance().getInnerCircleGroup();
            }

            // The group is reread after the fetch; if it is still null the job ends without rerun.
            if(innerCircle == null) {
                this.cancel = true;
                throw new Exception("cancelling");
            }

            FriendListUpdateRequest request = new FriendListUpdateRequest();
            FriendListUpdateRequest.FriendList list = new FriendListUpdateRequest.FriendList(innerCircle);

            request.addFriendList(list);

            // Each user's pending nano time as it was before the request, keyed by user id.
            Map<String,Long> pendingTimes = new HashMap<String, Long>();

            boolean needsNetworkUpdate = false;
            List<User> myFriendsList = UserModel.getInstance().getUsers(null);
            for(User user : myFriendsList) {
                Boolean pendingInnerCircle = user.getPendingInnerCircleUpdate();
                if(pendingInnerCircle == null) {
                    // With no pending value the user's current membership is used, so a user with
                    // no pending change who is already in the inner circle stays in the sent list.
                    pendingInnerCircle = user.isInnerCircle();
                }
                if(pendingInnerCircle) {
                    list.add(user.getId());
                }
                // A single user whose current and pending values differ is enough to make the
                // request go out.
                needsNetworkUpdate = needsNetworkUpdate || user.getInnerCircle() != user.getPendingInnerCircleUpdate();
                pendingTimes.put(user.getId(), user.getPendingInnerCircleNanoTime());
            }

            if(needsNetworkUpdate) {
                App.get(WebServiceClient.class).updateFriendList(request);
            }

            boolean needFriendListFetch = false;
            boolean doneUpdatingLocalModel = false;

            for(User user : myFriendsList) {
                // the user was changed again while the request was running; leave it for a later fetch
                if(user.getPendingInnerCircleNanoTime() != null) {
                    // Any difference from the snapshot, including a time that was null before and
                    // is set now, marks the user for a later fetch.
                    if(!user.getPendingInnerCircleNanoTime().equals(pendingTimes.get(user.getId()))) {
                        needFriendListFetch = true;
                        continue;
                    }
                }
                // Membership is taken from the list that was sent, and the pending fields are
                // cleared so this user no longer counts as pending.
                user.setInnerCircle(list.contains(user.getId()));
                user.setPendingInnerCircleNanoTime(null);
                user.setPendingInnerCircleUpdate(null);
                UserModel.getInstance().save(user);
                eventBus.post(new UpdatedUserEvent(user, UserEvent.Type.InnerCircle, true));
                doneUpdatingLocalModel = true;
            }
            if(needFriendListFetch) {
                // Called once, however many users were skipped.
                UserController.getInstance().updateFriendLists();
            }

            if(doneUpdatingLocalModel) {
                // One summary event is posted after any user was saved, in addition to the
                // per-user events.
                eventBus.post(new FriendListUpdatedEvent(UserSession.getInstance().getUserId(), true, false));
            }
        }
    }

    @Override
    public void onAdded() {
    }

    public boolean shouldPersist() {
        return true;
    }
}
