/*
 * Sends a nudge to a user and updates local state ahead of the server call. onAdded marks the
 * stored user as nudged and posts an updating event before any network call. onRun calls the
 * server and posts an updated event. onCancel clears the flag again and posts a failed update. The
 * job is persisted.
 */
package com.path.jobs.user;

import com.path.events.user.UpdatedUserEvent;
import com.path.events.user.UpdatingUserEvent;
import com.path.base.events.user.UserEvent;
import com.path.jobs.BaseJob;
import com.path.jobs.EstimatedRuntime;
import com.path.base.jobs.JobPriority;
import com.path.model.UserModel;
import com.path.server.path.model2.Nudge;
import com.path.server.path.model2.User;

import roboguice.util.Ln;

public class AddNudgeJob extends BaseJob {
    /**
     * Runs allowed in total; each failed run below this count is re-run.
     */
    private static final int RUN_LIMIT = 5;
    String userId;
    Nudge.NudgeType nudgeType;
    /**
     * Counts onRun calls on this job object, starting from zero.
     */
    private int runCnt = 0;

    public AddNudgeJob(String userId, Nudge.NudgeType nudgeType) {
        super(JobPriority.LOW, EstimatedRuntime.SHORT);
        this.userId = userId;
        this.nudgeType = nudgeType;
    }

    @Override
    public void onAdded() {
        User user = UserModel.getInstance().findById(userId);
        if (user != null) {
            user.setWasNudged(true);
            UserModel.getInstance().save(user);
            eventBus.post(new UpdatingUserEvent(user, UserEvent.Type.Nudge));
        }
    }

    @Override
    public void onRun() {
        // The count goes up before the server call, so a run that throws still counts: after the
        // fifth failed run, 5 < 5 is false and no re-run follows.
        runCnt++;
        Ln.d("running add nudge job, runcnt:%s", runCnt);
        webServiceClient.addNudge(userId, nudgeType);
        // The user is read again after the server call rather than reusing the object loaded in
        // onAdded.
        User user = UserModel.getInstance().findById(userId);
        if (user != null) {
            user.setWasNudged(true);
            UserModel.getInstance().save(user, false);
            eventBus.post(new UpdatedUserEvent(user, UserEvent.Type.Nudge, true));
        }
    }

    @Override
    protected void onCancel() {
        User user = UserModel.getInstance().findById(userId);
        if (user != null) {
            user.setWasNudged(false);
            UserModel.getInstance().save(user);
            eventBus.post(new UpdatedUserEvent(user, UserEvent.Type.Nudge, false));
        }
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable error) {
        return runCnt < RUN_LIMIT;
    }

    @Override
    public boolean shouldPersist() {
        return true;
    }
}
