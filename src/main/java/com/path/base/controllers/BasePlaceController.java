/*
 * Decides whether a nearby-place search is needed, based on the app's last known location, and
 * hands the actual search to subclasses. search(radius, query) first stores the request on the
 * nested location handler. It then posts NoLocationEvent if location is disabled, and starts the
 * handler on the main thread if the location is missing or not recent. It runs the abstract search
 * if the device moved far enough or a query was given; otherwise it posts
 * NoNeedToSearchPlacesEvent. When autoRefresh is on, the handler's location callbacks call
 * search(radius, query) again, so a stale request is retried once a location arrives.
 */
package com.path.base.controllers;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.path.base.App;
import com.path.base.events.location.NoLocationEvent;
import com.path.base.events.place.NoNeedToSearchPlacesEvent;
import com.path.base.jobs.JobManager;
import com.path.base.util.LocationUtils;
import com.path.base.util.ThreadUtil;
import com.path.common.util.Ln;
import com.path.common.util.guava.Lists;
import com.path.server.path.model2.FoursquarePlace;

import de.greenrobot.event.EventBus;

import java.util.List;

import javax.inject.Singleton;

import org.apache.commons.lang3.StringUtils;
import android.location.Criteria;
import android.location.LocationManager;
import com.path.base.events.location.UpdatedLocationEvent;
import com.path.base.util.BaseLocationHandler;

@Singleton
public abstract class BasePlaceController extends BaseController {
    protected final JobManager jobManager;
    protected final EventBus eventBus;
    /**
     * Keeps the last radius and query and calls back into this controller; it reads autoRefresh
     * and eventBus directly, which is why those fields are package-private.
     */
    final BasePlaceController.PlaceControllerLocationHandler locationHandler = new BasePlaceController.PlaceControllerLocationHandler(this);
    /**
     * When false, handler callbacks still post UpdatedLocationEvent but no longer start a search.
     */
    boolean autoRefresh = true;

    /**
     * Posted to the main handler, so location updates are always started from the main thread
     * whatever thread called search.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            locationHandler.start();
        }
    };
    private final List<FoursquarePlace> places;

    /**
     * Set only when a search is actually dispatched, and set to null by clearLastLocation; it is
     * the reference point for the "moved far enough" test.
     */
    private Location lastRefreshLocation;

    public BasePlaceController(JobManager jobManager, EventBus eventBus) {
        this.jobManager = jobManager;
        this.eventBus = eventBus;
        places = Lists.newArrayList();
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public void search(Integer searchRadius, String searchQuery) {

        // Stored before any early return, so a later handler callback repeats this same request.
        locationHandler.setSearch(searchRadius, searchQuery);
        Location location = App.getInstance().getLastLocation();

        if (!App.getInstance().isLocationEnabled()) {
            Ln.w("Device not reporting current location");
            eventBus.post(new NoLocationEvent());
            return;
        }

        // Stale path: reset stops the handler and empties places, then the handler is restarted to
        // obtain a fresh location.
        if (location == null || !LocationUtils.isRecentLocation(location)) {
            Ln.d("Stale location. Clearing cached results and requesting coarse location update before searching for nearby places ...");
            reset();
            ThreadUtil.getMainHandler().post(refreshRunnable);
        } else if (!LocationUtils.isWithinDistanceAndAccuracy(location, lastRefreshLocation, searchRadius == null ? 50.0f : Math.min(searchRadius, 50), 50.0f) || !StringUtils.isEmpty(searchQuery)) {
            // Recorded before dispatch, so the next call compares against the location of this
            // attempt whether or not it succeeds.
            lastRefreshLocation = location;
            search(location, searchRadius, searchQuery);
        } else {
            Ln.d("Current location is near last successful refresh attempt. Ignoring request to refresh nearby places ...");
            eventBus.post(new NoNeedToSearchPlacesEvent());
        }
    }


    protected abstract void search(Location location, Integer searchRadius, String searchQuery);

    public abstract void search(LatLng location, Integer searchRadius, String searchQuery);

    public abstract void onPlacesReady();


    /**
     * Replaces the contents instead of the reference, so the final list is kept; null leaves it
     * empty.
     */
    private void setPlaces(List<FoursquarePlace> places) {
        this.places.clear();
        if (places != null) {
            this.places.addAll(places);
        }
    }

    public void stop() {
        stopLocationHandler();
    }

    public void clearLastLocation() {
        lastRefreshLocation = null;
    }

    private void stopLocationHandler() {
        locationHandler.reset();
    }

    /**
     * Stops location updates and empties places but keeps lastRefreshLocation; clearLastLocation
     * resets that separately.
     */
    public void reset() {
        stopLocationHandler();
        setPlaces(null);
    }

    /**
     * Returns a copy, so callers can neither change nor observe later changes to the stored list.
     */
    protected List<FoursquarePlace> getPlaces() {
        return Lists.newArrayList(places);
    }

static class PlaceControllerLocationHandler extends BaseLocationHandler {
    private String query;
    private Integer searchRadius;
    final BasePlaceController controller;

    public PlaceControllerLocationHandler(BasePlaceController controller) {
        // Uses the system LocationManager with criteria from LocationUtils.configureCriteria(...,
        // true).
        super(App.get(LocationManager.class), LocationUtils.configureCriteria(new Criteria(), true));
        this.controller = controller;
    }

    public void setSearch(Integer searchRadius, String query) {
        this.searchRadius = searchRadius;
        this.query = query;
    }

    /**
     * Returns true only for a location that is not recent; a recent one instead triggers a search
     * immediately when autoRefresh is on.
     */
    @Override
    protected boolean isLocationAllowed(Location location) {
        boolean locationIsAcceptable = LocationUtils.isRecentLocation(location);
        if (locationIsAcceptable && controller.autoRefresh) {
            controller.search(searchRadius, query);
        }
        return !locationIsAcceptable;
    }

    @Override
    protected void onLocationChanged(Location location) {
        // The event is posted on every change, before and independent of autoRefresh.
        controller.eventBus.post(new UpdatedLocationEvent(location));
        if (controller.autoRefresh) {
            // The search reads App's last location rather than the location passed in here.
            controller.search(searchRadius, query);
        }
    }
}
}
