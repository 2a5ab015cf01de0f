/*
 * Queues a PostAmbientLocationJob with the device location, but only for a logged-in user whose
 * app settings enable both location sharing and ambient distance updates. isLocationAllowed runs
 * these checks in that order. When the last known fix is recent, it passes that fix straight to
 * onLocationChanged and returns false. Every location that reaches onLocationChanged becomes one
 * queued job. reset first queues a job with a null location and then returns the base class's
 * reset result.
 */
package com.path.util;

import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import com.path.base.App;
import com.path.base.UserSession;
import com.path.base.jobs.JobManager;
import com.path.base.util.BaseLocationHandler;
import com.path.base.util.LocationUtils;
import com.path.common.util.Ln;
import com.path.controllers.SettingsController;
import com.path.jobs.place.PostAmbientLocationJob;
import com.path.server.path.response2.SettingsResponse;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AmbientLocationHandler extends BaseLocationHandler {

    private final UserSession userSession;
    private final JobManager jobManager;

    public static AmbientLocationHandler getInstance() {
        return App.get(AmbientLocationHandler.class);
    }

    @Inject
    public AmbientLocationHandler(LocationManager locationManager, UserSession userSession, JobManager jobManager) {
        // The Criteria handed to the base class is built by LocationUtils.configureCriteria with
        // false; this class does not change it afterwards.
        super(locationManager, LocationUtils.configureCriteria(new Criteria(), false) );
        this.userSession = userSession;
        this.jobManager = jobManager;
    }

    @Override
    public BaseLocationHandler reset() {
        if(jobManager != null) {
            // A job carrying a null location is queued on each reset, before the base state is
            // reset.
            jobManager.addJob(new PostAmbientLocationJob(null));
        }
        return super.reset();
    }

    @Override
    protected boolean isLocationAllowed(Location lastKnownLocation) {
        if(!userSession.isLoggedIn()) {
            Ln.d("Not logged in. Not posting ambient location.");
            return false;
        }
        // The settings object is cast to SettingsResponse.Settings so the app settings and their
        // sharing flags can be read.
        SettingsResponse.Settings mySettings = (SettingsResponse.Settings) SettingsController.getInstance().getSettings(false);
        // Boolean.TRUE.equals treats a null flag the same as false, so a missing setting also
        // blocks posting.
        if(!Boolean.TRUE.equals(mySettings.getAppSettings().getLocationEnabled())) {
            Ln.d("User has location metadata sharing disabled. Not posting ambient location.");
            return false;
        }

        if(!Boolean.TRUE.equals(mySettings.getAppSettings().sharing.ambientDistanceMoments)) {
            Ln.d("User has ambient location updates disabled. Not posting ambient location.");
            return false;
        }
        if(LocationUtils.isRecentLocation(lastKnownLocation)) {
            Ln.d("Recently cached location found for ambient location post. Not requesting location updates.");
            // A recent cached fix is still posted through the same job path, even though the
            // method then reports false.
            onLocationChanged(lastKnownLocation);
            return false;
        }
        return true;
    }

    @Override
    protected void onLocationChanged(Location location) {
        jobManager.addJob( new PostAmbientLocationJob( location ) );
    }
}
