/*
 * Fetches the user's invitations and posts them in InvitationsUpdatedEvent. When a throwable
 * occurs it posts the event with null instead of a list, and it does not re-run.
 */
package com.path.jobs.user;

import com.path.events.invites.InvitationsUpdatedEvent;
import com.path.jobs.BaseJob;
import com.path.jobs.EstimatedRuntime;
import com.path.base.jobs.JobPriority;
import com.path.server.path.model2.Invite;

import java.util.List;

public class FetchMyInvitationsJob extends BaseJob {

    public FetchMyInvitationsJob() {
        super(JobPriority.LOW, EstimatedRuntime.SHORT);
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() {
        // The list is posted as received, including when it is empty.
        List<Invite> invites = webServiceClient.fetchInvites(null).invites;
        eventBus.post(new InvitationsUpdatedEvent(invites));
    }

    /**
     * A null list in the event marks the failure.
     */
    @Override
    public boolean shouldReRunOnThrowable(Throwable error) {
        eventBus.post(new InvitationsUpdatedEvent(null));
        return false;
    }

    @Override
    public boolean shouldPersist() {
        return false;
    }

    @Override
    protected void onCancel() {

    }

}
