/*
 * Asks the web service client to resend a pending invite by id, method, destination and app
 * request id, with the fourth argument always null. It posts the returned invite in an
 * InviteResentEvent. The job is persisted and may be retried until it has run five times.
 */
package com.path.jobs.invites;

import com.path.events.invites.InviteResentEvent;
import com.path.jobs.BaseJob;
import com.path.jobs.EstimatedRuntime;
import com.path.base.jobs.JobPriority;
import com.path.server.path.model2.Invite;

public class ResendPendingInviteJob extends BaseJob {
    private static final int RUN_LIMIT = 5;
    private int runCnt = 0;
    private String id;
    private Invite.Method method;
    private String destination;
    private String apprequestId;

    public ResendPendingInviteJob(String id, Invite.Method method, String destination, String apprequestId) {
        super(JobPriority.LOW, EstimatedRuntime.SHORT);
        this.id = id;
        this.method = method;
        this.destination = destination;
        this.apprequestId = apprequestId;
    }

    @Override
    public void onAdded() { }

    @Override
    public void onRun() {
        // The counter goes up before the request, so a failed call still counts toward RUN_LIMIT.
        // A job whose fifth run throws is not retried.
        runCnt++;
        Invite invite = webServiceClient.resendInvite(id, method, destination, null, apprequestId).getInvite();
        eventBus.post(new InviteResentEvent(invite));
    }

    @Override
    public boolean shouldPersist() {
        return true;
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable e) {
        return runCnt < RUN_LIMIT;
    }
}
