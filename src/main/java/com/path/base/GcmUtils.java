/*
 * Registers the device for push messaging in the background when Google Play services reports it
 * is available, and reads the stored push token back from GcmPrefs.
 */
package com.path.base;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.path.base.jobs.application.RegisterToGcmJob;
import com.path.gcm.GcmPrefs;
import com.path.jobs.NormalJobManager;

public class GcmUtils {

    public static void registerGcmIfAvailable() {
        App app = App.getInstance();
        // Any result other than SUCCESS (missing, outdated or disabled services) skips
        // registration without reporting anything.
        int response = GooglePlayServicesUtil.isGooglePlayServicesAvailable(app);
        if (response == ConnectionResult.SUCCESS) {
            // Registration runs as a queued job, so this method returns before a token exists and
            // getGcmToken may still return the old or empty value.
            NormalJobManager.getInstance().addJob(new RegisterToGcmJob(null));
        }
    }

    public static String getGcmToken() {
        return GcmPrefs.getInstance().getToken();
    }
}
