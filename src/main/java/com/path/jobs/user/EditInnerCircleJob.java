/*
 * Adds users to or removes them from the "ic" friend list as one batch. onAdded writes newValue
 * into pendingInnerCircleUpdate for each stored user whose aggregated value differs and posts
 * UpdatingUserEvent. onRun decides per id whether a request is still needed, then makes one add or
 * remove call and stores the final value. onCancel clears only the pending marks that still hold
 * this job's value. A later job with the opposite value overrides an earlier one by rewriting the
 * pending mark that onRun checks.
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
import com.path.model.UserModel;
import com.path.server.path.model2.User;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.http.client.HttpResponseException;

public class EditInnerCircleJob extends PathBaseJob {
    /**
     * Used by onAdded, onRun and onCancel alike, so the ids must stay the same for the whole life
     * of the job.
     */
    final Collection<String> userIds;
    private final boolean newValue;

    public EditInnerCircleJob(Collection<String> userIds, boolean newValue) {
        super(new JobParamsBuilder(JobPriority.FRIENDSHIP_CHANGE).requireNetwork().groupBy("friending").persist());
        this.userIds = userIds;
        this.newValue = newValue;
    }

    @Override
    public void onAdded() {
        UserModel userModel = UserModel.getInstance();
        for (User user : userModel.getUsers(userIds)) {
            // Users already showing the target value get no pending mark and no event.
            if (user.aggregatedInnerCircle == newValue) {
                continue;
            }

            user.pendingInnerCircleUpdate = newValue;

            userModel.save(user);

            EventBus.getDefault().post(new UpdatingUserEvent(user, UserEvent.Type.InnerCircle));
        }
    }

    @Override
    public void onRun() {
        List<String> usersToUpdate = new ArrayList<>();
        UserModel userModel = UserModel.getInstance();
        Map<String, User> usersById = userModel.getUserMap(userIds);
        for (String userId : userIds) {
            User user = usersById.get(userId);
            if (user == null) {
                // not stored locally, still include it in the request
                usersToUpdate.add(userId);
                continue;
            }
            Boolean pendingInnerCircleUpdate = user.pendingInnerCircleUpdate;
            Boolean innerCircle = user.innerCircle;

            // Example: an add job (true) is queued, then a remove job (false) for the same user
            // sets pending to false. When the add job runs, false does not equal true, so the add
            // job leaves this user to the later job.
            if (pendingInnerCircleUpdate != null && !pendingInnerCircleUpdate.equals(newValue)) {
                Logger.debug("skipping user IC update for user %s because looks like sth overwrote it", userId);
                continue;
            }

            // The confirmed value already matches, so no request is needed. This job's own pending
            // mark is cleared so the user does not stay marked as pending.
            if (innerCircle != null && innerCircle.equals(newValue)) {
                Logger.debug("user's IC value is already equal to mine, no need for a request");
                if (pendingInnerCircleUpdate != null && pendingInnerCircleUpdate.equals(newValue)) {
                    user.pendingInnerCircleUpdate = null;
                    userModel.save(user);
                }
                continue;
            }

            usersToUpdate.add(userId);
        }

        // No request is sent when every id was skipped.
        if (usersToUpdate.size() > 0) {
            if (newValue) {
                PathApiClient.getInstance().addUsersToFriendList("ic", usersToUpdate.toArray(new String[usersToUpdate.size()]));
            } else {
                PathApiClient.getInstance().removeUsersFromFriendList("ic", usersToUpdate.toArray(new String[usersToUpdate.size()]));
            }

            // Only users returned by getUsers get their final value saved and a success event
            // posted.
            for (User user : userModel.getUsers(usersToUpdate)) {
                user.pendingInnerCircleUpdate = null;
                user.setInnerCircle(newValue);
                userModel.save(user);
                EventBus.getDefault().post(new UpdatedUserEvent(user, UserEvent.Type.InnerCircle, true));
            }
        }
    }


    @Override
    protected void onCancel() {
        UserModel userModel = UserModel.getInstance();
        for (User user : userModel.getUsers(userIds)) {
            Boolean pendingInnerCircleUpdate = user.pendingInnerCircleUpdate;
            // A pending mark holding the opposite value belongs to a later job and is left alone.
            if (pendingInnerCircleUpdate != null && pendingInnerCircleUpdate.equals(newValue)) {
                user.pendingInnerCircleUpdate = null;
                userModel.save(user);
                EventBus.getDefault().post(new UpdatedUserEvent(user, UserEvent.Type.InnerCircle, false));
            }
        }
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable e) {
        if(e == null || !(e instanceof HttpResponseException)) {
            return true;
        }
        int statusCode = ((HttpResponseException) e).getStatusCode();
        // A 4xx shows a dialog and stops retrying. A 5xx, any other status, a non-HTTP failure or
        // a null throwable asks for a rerun.
        if(statusCode >= 400 && statusCode < 500) {
            EventBus.getDefault().post(new ErrorEvent(ErrorEvent.DisplayType.dialog, null, App.getInstance().getString(R.string.inner_circle_cannot_add_generic)));
            return false;
        }
        return true;
    }


}
