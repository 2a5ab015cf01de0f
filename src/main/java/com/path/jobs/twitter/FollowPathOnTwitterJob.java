/*
 * Sends one signed POST to Twitter's friendships/create endpoint so that the account behind the
 * given token follows a fixed screen name, with the follow parameter set to false. The job is
 * persisted, waits for network and runs at low priority. Any throwable from send asks for a rerun,
 * and the response body is never read.
 */
package com.path.jobs.twitter;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.activities.oauth.TwitterOauthServiceFactory;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;

import org.scribe.oauth.OAuthService;
import org.scribe.model.Token;
import org.scribe.model.Verb;

public class FollowPathOnTwitterJob extends PathBaseJob {
    private Token token;

    public FollowPathOnTwitterJob(final Token token) {
        super(new JobParamsBuilder(JobPriority.LOW).requireNetwork().persist());
        this.token = token;
    }

    @Override
    public void onRun() {
        OAuthService service = TwitterOauthServiceFactory.createService();
        // The two literals concatenate to the single 1.1 friendships/create.json URL.
        org.scribe.model.OAuthRequest request = new org.scribe.model.OAuthRequest(Verb.POST, "https://api.twitter.com/1" +
                ".1/friendships/create.json");
        request.addBodyParameter("screen_name", "example_company");
        request.addBodyParameter("follow", "false");
        // The body parameters are added first so they are covered by the OAuth signature.
        service.signRequest(token, request);
        request.send();
    }

    @Override
    public void onAdded() {

    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable e) {
        return true;
    }
}
