/*
 * Sends a batch of invites on a user-facing job that needs the network, and reports them to
 * InvitationController only after the request returns. Server rejections stop the job. Other
 * failures retry up to RUN_LIMIT times.
 */
package com.path.jobs.invites;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.PathApiClient;
import com.path.base.controllers.InvitationController;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.common.util.Logger;
import com.path.server.path.model2.PathJsonInvites;

import org.apache.http.client.HttpResponseException;

public class SendFriendInviteJob extends PathBaseJob {
    private static final int RUN_LIMIT = 3;
    private PathJsonInvites invites;

    public SendFriendInviteJob(PathJsonInvites invites) {
        super(new JobParamsBuilder(JobPriority.USER_FACING).build().requireNetwork());
        this.invites = invites;
    }

    @Override
    public void onRun() {
        PathApiClient.getInstance().sendInvites(invites);
        // Reached only when sendInvites returned without throwing, so a failed send is never
        // recorded as sent.
        InvitationController.getInstance().reportInvitesSent(invites);
    }

    @Override
    public void onAdded() {}

    @Override
    protected void onCancel() {}

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        if (throwable instanceof HttpResponseException) {
            HttpResponseException e = (HttpResponseException) throwable;
            int statusCode = e.getStatusCode();
            // A status below 500 other than 408, such as 403, ends the job. A 408, any 5xx, and
            // non-HTTP errors fall through to return true and are retried.
            if (statusCode < 500 && statusCode != 408) {
                Logger.error(throwable, "Server rejected invite request, cease job execution");
                return false;
            }
        }
        return true;
    }

    @Override
    protected int getRetryLimit() {
        return RUN_LIMIT;
    }
}
