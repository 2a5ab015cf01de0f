/*
 * Gates and posts the device's ambient location as background jobs, using one shared
 * LocationFinder configured with criteria from LocationUtils. reset() queues a
 * PostAmbientLocationJob with no location before the base reset runs, and each later location
 * update queues another job carrying that location. shouldAccept checks login and then two
 * settings flags, logging the first one that fails. A recent cached location skips the request and
 * goes straight to onLocationAcquired.
 */
package com.path.util;

import android.location.Criteria;
import android.location.Location;

import com.path.base.UserSession;
import com.path.base.controllers.SettingsController;
import com.path.base.util.LocationFinder;
import com.path.base.util.LocationUtils;
import com.path.common.util.Logger;
import com.path.jobs.NormalJobManager;
import com.path.jobs.place.PostAmbientLocationJob;
import com.path.server.path.response2.SettingsResponse;

public class AmbientLocationPoster extends LocationFinder{
    private static final AmbientLocationPoster instance = new AmbientLocationPoster();

    /**
     * Returns the one shared instance and touches no state.
     */
    public static AmbientLocationPoster resetTimeouts(){
        return instance;
    }

    private AmbientLocationPoster(){
        super(LocationUtils.configureCriteria(new Criteria(), false));
    }

    @Override
    public LocationFinder reset() {
        NormalJobManager.getInstance().addJob(new PostAmbientLocationJob(null));
        return super.reset();
    }

    @Override
    protected boolean shouldAccept(Location location) {
        if (!UserSession.getInstance().isLoggedIn()){
            Logger.debug("Not logged in. Not posting ambient location.");
            return false;
        }
        SettingsResponse.Settings settings = SettingsController.getInstance().loadSettings(false);
        // Boolean.TRUE.equals treats a null flag the same as false, so a missing setting blocks
        // the post.
        if (!Boolean.TRUE.equals(settings.getAppSettings().getLocationEnabled())){
            Logger.debug("User has location metadata sharing disabled. Not posting ambient location.");
            return false;
        }
        if (!Boolean.TRUE.equals(settings.getAppSettings().sharing.ambientDistanceMoments)){
            Logger.debug("User has ambient location updates disabled. Not posting ambient location.");
            return false;
        }

        // A recent location is used as it is, through onLocationAcquired, instead of being
        // accepted, so this path never returns true.
        if (LocationUtils.isRecentLocation(location)){
            Logger.debug("Recently cached location found for ambient location post. Not requesting location updates.");
            onLocationAcquired(location);
            return false;
        }
        return true;
    }

    @Override
    protected void onLocationUpdate(Location location) {
        NormalJobManager.getInstance().addJob(new PostAmbientLocationJob(location));
    }
}
