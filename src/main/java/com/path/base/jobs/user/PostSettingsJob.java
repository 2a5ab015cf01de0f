/*
 * Uploads sharing settings to the server and stores the settings it returns, either as a queued
 * job or synchronously through saveSettings. Both paths go through postSettingsNow, which clears
 * the session's uploading flag and posts a successful PostedSettingsEvent. The flag is raised when
 * a job is added or when the synchronous call starts. A cancelled job clears the flag and posts a
 * failed event.
 */
package com.path.base.jobs.user;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.PathApiClient;
import com.path.base.UserSession;
import com.path.base.controllers.SettingsController;
import com.path.base.events.user.PostedSettingsEvent;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.jobs.NormalJobManager;
import com.path.server.path.response2.SettingsResponse;

import de.greenrobot.event.EventBus;

public class PostSettingsJob extends PathBaseJob {
    SettingsResponse.Settings settings;

    public PostSettingsJob(SettingsResponse.Settings settings) {
        // Each post carries all the settings: one group runs them one at a time, in the order queued.
        super(new JobParamsBuilder(JobPriority.URGENT).persist().requireNetwork().groupBy("settings"));
        this.settings = settings;
    }

    @Override
    public void onAdded() {
        // The flag is raised on add rather than on run, so it also covers the time a job waits in
        // the queue.
        UserSession.getInstance().setSettingsUploading(true);
    }

    @Override
    public void onRun() {
        postSettingsNow(settings);
    }

    @Override
    protected void onCancel() {
        UserSession.getInstance().setSettingsUploading(false);
        EventBus.getDefault().post(new PostedSettingsEvent(false));
    }

    /**
     * Queues the upload of the settings.
     */
    public static void enqueue(SettingsResponse.Settings settings) {
        NormalJobManager.getInstance().addJob(new PostSettingsJob(settings));
    }

    public static SettingsResponse.Settings saveSettings(SettingsResponse.Settings settings) {
        UserSession.getInstance().setSettingsUploading(true);
        // Only the failure path clears the flag here; on success postSettingsNow clears it.
        try {
            return postSettingsNow(settings);
        } catch (RuntimeException e) {
            UserSession.getInstance().setSettingsUploading(false);
            throw e;
        }
    }

    private static SettingsResponse.Settings postSettingsNow(SettingsResponse.Settings settings) {
        SettingsResponse.Settings resultSettings = PathApiClient.getInstance().updateSharingSettings(settings).getSettings();
        // A null result from the server skips the local save but still reports success.
        if (resultSettings != null) {
            SettingsController.getInstance().saveSettings(resultSettings);
        }
        UserSession.getInstance().setSettingsUploading(false);
        EventBus.getDefault().post(new PostedSettingsEvent(true));
        return resultSettings;
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return true;
    }
}
