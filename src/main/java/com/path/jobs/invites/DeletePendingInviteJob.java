/*
 * Deletes a pending invite through the web service client, then posts an InviteDeletedEvent
 * carrying that invite. Cancellation posts the same event with a null invite. The job is persisted
 * and its retries stop after five runs.
 */
package com.path.jobs.invites;

import com.path.events.invites.InviteDeletedEvent;
import com.path.jobs.BaseJob;
import com.path.jobs.EstimatedRuntime;
import com.path.base.jobs.JobPriority;
import com.path.server.path.model2.Invite;

public class DeletePendingInviteJob extends BaseJob {
    private static final int RUN_LIMIT = 5;
    private Invite invite;
    private int runCnt = 0;

    public DeletePendingInviteJob(Invite invite) {
        super(JobPriority.LOW, EstimatedRuntime.SHORT);
        this.invite = invite;
    }

    @Override
    public void onAdded() { }

    @Override
    public void onRun() {
        // The counter goes up before the request, so a throwing call still counts. Runs 1 to 4 may
        // be retried; after the fifth, shouldReRunOnThrowable returns false.
        runCnt++;
        webServiceClient.deleteInvite(invite.getId());
        eventBus.post(new InviteDeletedEvent(invite));
    }

    @Override
    public boolean shouldPersist() {
        return true;
    }

    @Override
    protected void onCancel() {
        eventBus.post(new InviteDeletedEvent(null));
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable e) {
        return runCnt < RUN_LIMIT;
    }
}
