/*
 * Decides when to search for nearby places and queues each search as a background job.
 * refreshNearbyPlaces checks three things in turn: whether location is enabled, whether the
 * device's last location is recent, and whether the device has moved since the last queued search.
 * Each early exit posts an event or starts location updates instead of searching. Location updates
 * go through PlacesLocationListener, which calls back into refreshNearbyPlaces while autoRefresh
 * is true, so a stale location leads to an update and then a second pass. lastLocation records
 * where the last queued search was made.
 */
package com.path.base.controllers;

import com.path.common.util.guava.Lists;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.path.base.App;
import com.path.base.events.location.NoLocationEvent;
import com.path.base.events.place.NoNeedToSearchPlacesEvent;
import com.path.base.events.place.PlacesFoundEvent;
import com.path.base.jobs.place.FetchPlacesJob;
import com.path.base.util.LocationUtils;
import com.path.base.util.ThreadUtil;
import com.path.common.util.Logger;
import com.path.jobs.NormalJobManager;
import com.path.server.path.model2.FoursquarePlace;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PlacesController extends BaseController {
    private static final PlacesController INSTANCE = new PlacesController();

    /**
     * Shares this controller so the listener can read autoRefresh and re-enter
     * refreshNearbyPlaces.
     */
    private final PlacesLocationListener locationListener = new PlacesLocationListener(this);
    /**
     * Lets startLocationUpdates run on ThreadUtil's handler instead of on the caller's thread.
     */
    private final Runnable refreshRunnable = () -> startLocationUpdates();

    /**
     * Package-visible so PlacesLocationListener can check it before re-triggering a refresh.
     */
    boolean autoRefresh = true;

    private Location lastLocation;
    private final List<FoursquarePlace> cachedPlaces = Lists.newArrayList();

    public PlacesController() {
    }

    public static PlacesController getInstance() {
        return INSTANCE;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public void refreshNearbyPlaces(Integer distance, String pointOfInterestTag) {
        // Stored before any check, so a later location update replays the same distance and tag
        // through the listener.
        locationListener.setRequest(distance, pointOfInterestTag);

        Location currentLocation = App.getInstance().getLastLocation();

        if (!App.getInstance().isLocationEnabled()) {
            Logger.debug("Device not reporting current location");
            EventBus.getDefault().post(new NoLocationEvent());
            return;
        }

        if (currentLocation == null || !LocationUtils.isRecentLocation(currentLocation)) {
            Logger.info("Stale location. Clearing cached results and requesting coarse location update before searching for nearby places ...");
            reset();
            ThreadUtil.getHandler().post(refreshRunnable);
            return;
        }

        // The radius is the requested distance capped at 50, or 50 when null: 200 gives 50 and 30
        // gives 30. The accuracy limit is 50. The skip only applies when no point-of-interest tag
        // is set, so a tagged search always reaches fetchPlaces.
        if (LocationUtils.isWithinDistanceAndAccuracy(currentLocation, lastLocation, (distance == null) ? 50 : Math.min(distance, 50), 50) && StringUtils.isEmpty(pointOfInterestTag)) {
            Logger.info("Current location is near last successful refresh attempt. Ignoring request to refresh nearby places ...");
            EventBus.getDefault().post(new NoNeedToSearchPlacesEvent());
            return;
        }

        // Recorded before the job runs, so the next call measures movement from this queued search
        // whatever the job's outcome.
        lastLocation = currentLocation;
        fetchPlaces(currentLocation, distance, pointOfInterestTag);

    }

    private void cachePlaces(List<FoursquarePlace> places) {
        cachedPlaces.clear();
        if (places != null) {
            cachedPlaces.addAll(places);
        }
    }

    public void pause() {
        stopLocationUpdates();
    }

    public void clearLastLocation() {
        lastLocation = null;
    }

    private void startLocationUpdates() {
        locationListener.requestLocation();
    }

    private void stopLocationUpdates() {
        locationListener.reset();
    }

    public void reset() {
        stopLocationUpdates();
        cachePlaces(null);
    }

    /**
     * Returns a copy so callers cannot change the cached list.
     */
    protected List<FoursquarePlace> getCachedPlaces() {
        return Lists.newArrayList(cachedPlaces);
    }

    protected void fetchPlaces(Location location, Integer distance, String pointOfInterestTag) {
        NormalJobManager.getInstance().addJob(new FetchPlacesJob(location, distance, pointOfInterestTag));
    }

    public void notifyCachedPlaces() {
        List<FoursquarePlace> nearbyPlaces = getCachedPlaces();
        // Posts only when at least one place is cached; an empty cache sends no event.
        if (nearbyPlaces != null && !nearbyPlaces.isEmpty()) {
            new PlacesFoundEvent(null, nearbyPlaces, null, true, false, null).post();
        }
    }

    /**
     * Searches around a chosen point, skipping the location checks and leaving lastLocation
     * unchanged.
     */
    public void fetchPlacesAt(LatLng latLng, Integer distance, String pointOfInterestTag) {
        NormalJobManager.getInstance().addJob(new FetchPlacesJob(latLng.latitude, latLng.longitude, distance, pointOfInterestTag));
    }

}
