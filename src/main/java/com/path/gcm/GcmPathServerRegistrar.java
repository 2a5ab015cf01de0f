/*
 * Holds the GCM preferences, web client, executor and job manager passed in by injection, and
 * removes a GCM token from the server by queuing a job rather than calling the server itself.
 */
package com.path.gcm;

import com.path.base.BaseWebServiceClient;
import com.path.base.jobs.JobManager;
import com.path.base.jobs.application.DeleteGcmTokenFromServerJob;

import java.util.concurrent.Executor;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class GcmPathServerRegistrar  {
    final GcmPrefs gcmPrefs;
    final BaseWebServiceClient webServiceClient;
    final Executor executor;
    final JobManager jobManager;

    @Inject
    public GcmPathServerRegistrar(GcmPrefs gcmPrefs, BaseWebServiceClient baseWebServiceClient, Executor executor, JobManager jobManager) {
        this.gcmPrefs = gcmPrefs;
        this.webServiceClient = baseWebServiceClient;
        this.executor = executor;
        this.jobManager = jobManager;
    }

    /**
     * Returns without waiting; the job manager runs DeleteGcmTokenFromServerJob with this path and
     * token.
     */
    public void deleteGcmTokenFromServer(String path, String gcmToken) {
        jobManager.addJob(new DeleteGcmTokenFromServerJob(path, gcmToken));
    }
}
