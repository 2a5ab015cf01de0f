/*
 * Queues a GCM registration job only when Google Play services reports SUCCESS on this device. It
 * reads the stored token from GcmPrefs, which it fetches through App.
 */
package com.path.base;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.path.base.jobs.JobManager;
import com.path.base.jobs.application.RegisterToGcmJob;
import com.path.gcm.GcmPrefs;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PushNotificationRegistrationHelper {
    private final JobManager jobManager;

    @Inject
    public PushNotificationRegistrationHelper(JobManager jobManager) {
        this.jobManager = jobManager;
    }

    public void registerWithGcm() {
        // Any other availability result skips registration silently, with no fallback or retry
        // here.
        if(GooglePlayServicesUtil.isGooglePlayServicesAvailable(App.getContext()) == ConnectionResult.SUCCESS) {
            jobManager.addJob(new RegisterToGcmJob(null));
        }
    }

    public String getRegistrationId() {
        return App.get(GcmPrefs.class).getToken();
    }
}
