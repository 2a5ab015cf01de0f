package com.path.base.jobs.application;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.PathApiClient;
import com.path.base.events.application.GcmErrorEvent;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.common.util.Logger;
import com.path.gcm.GcmIntentService;
import com.path.gcm.GcmPrefs;
import com.path.gcm.GcmRegistrar;

import de.greenrobot.event.EventBus;

import org.apache.commons.lang3.StringUtils;

import java.io.IOException;

/**
 * Registers the device for pushes: gets a GCM token (unless one is given) and sends it with the
 * enabled push features to the server (user/c2dm/add). A fatal GCM error is posted as a
 * GcmErrorEvent and not retried.
 */
public class RegisterToGcmJob extends PathBaseJob {
    transient GcmPrefs gcmPrefs;
    private String token;

    public RegisterToGcmJob(String token) {
        super(new JobParamsBuilder(JobPriority.LOW).requireNetwork().persist().groupBy("gcm"));
        this.token = token;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws IOException {
        if (gcmPrefs == null) {
            gcmPrefs = GcmPrefs.getInstance();
        }
        if (StringUtils.isBlank(token)) {
            token = GcmRegistrar.getInstance().register();
        }
        if (StringUtils.isBlank(token)) {
            return;
        }
        PathApiClient.getInstance().registerGcmToken(token, gcmPrefs.getEnabledFeatures());
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        if (throwable instanceof IOException && GcmIntentService.isFatalGcmError(throwable.getMessage())) {
            Logger.error(throwable, "gcm registration failed");
            EventBus.getDefault().post(new GcmErrorEvent(throwable.getMessage()));
            return "SERVICE_NOT_AVAILABLE".equals(throwable.getMessage());
        }
        return true;
    }
}
