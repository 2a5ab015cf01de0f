/*
 * Loads one user through UserModel and posts a FetchedUserEvent on the default EventBus when a
 * user comes back. It reloads when refreshIfExists is set and does a plain load otherwise. The job
 * is persisted, needs network and is not re-run after a throwable.
 */
package com.path.base.jobs.user;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.base.events.user.FetchedUserEvent;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.model.UserModel;
import com.path.server.path.model2.User;

import de.greenrobot.event.EventBus;

public class FetchUserJob extends PathBaseJob {
    private final String uid;
    private final boolean refreshIfExists;

    private FetchUserJob(String uid, boolean refreshIfExists) {
        super(new JobParamsBuilder(JobPriority.FETCH_USER).persist().requireNetwork());
        this.uid = uid;
        this.refreshIfExists = refreshIfExists;
    }

    public static FetchUserJob create(String uid, boolean refreshIfExists) {
        return new FetchUserJob(uid, refreshIfExists);
    }

    @Override
    public void onRun() {
        User user;
        if (refreshIfExists) {
            user = UserModel.getInstance().reload(uid);
        } else {
            user = UserModel.getInstance().load(uid);
        }
        // A null result posts nothing, so listeners get no event for a missing user.
        if (user != null) {
            EventBus.getDefault().post(new FetchedUserEvent(user));
        }
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    @Override
    protected void onCancel() {
    }

    @Override
    public void onAdded() {
    }
}
