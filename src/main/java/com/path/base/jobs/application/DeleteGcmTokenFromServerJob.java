package com.path.base.jobs.application;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.PathApiClient;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.gcm.GcmPrefs;
import com.path.jobs.NormalJobManager;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.HttpResponseException;

/**
 * Removes a GCM token from the server (user/c2dm/delete) with the session token it was registered
 * under, so that session's pushes stop; it runs with no signed-in user, after a logout. A token
 * that was registered again after the request was made is left alone.
 */
public class DeleteGcmTokenFromServerJob extends PathBaseJob {
    transient GcmPrefs gcmPrefs;
    private final String gcmToken;
    private final String oauthToken;
    private final long timestamp;

    public DeleteGcmTokenFromServerJob(String gcmToken, String oauthToken, long timestamp) {
        super(new JobParamsBuilder(JobPriority.LOW).requireNetwork().persist());
        this.gcmToken = gcmToken;
        this.oauthToken = oauthToken;
        this.timestamp = timestamp;
    }

    public DeleteGcmTokenFromServerJob(String oauthToken, String gcmToken) {
        this(gcmToken, oauthToken, System.currentTimeMillis());
    }

    public static void schedule(String gcmToken, String oauthToken, long timestamp) {
        NormalJobManager.getInstance().addJob(new DeleteGcmTokenFromServerJob(gcmToken, oauthToken, timestamp));
    }

    @Override
    public boolean canRunWithoutUser() {
        return true;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() {
        if (StringUtils.isBlank(gcmToken)) {
            return;
        }
        if (gcmPrefs == null) {
            gcmPrefs = GcmPrefs.getInstance();
        }
        if (gcmToken.equals(gcmPrefs.getToken()) && gcmPrefs.getUnregisterTime() > timestamp) {
            return;
        }
        PathApiClient.getInstance().unregisterGcmToken(gcmToken, oauthToken, false);
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // a refusal (401 once the logout has ended the session that registered it) stays one
        return !(throwable instanceof HttpResponseException) || ((HttpResponseException) throwable).getStatusCode() >= 500;
    }
}
