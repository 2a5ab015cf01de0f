/*
 * Finds places near a point and posts them as a PlacesFoundEvent. The path is fixed when the job
 * is built: if a connection existed then, onRun searches the server; if not, it searches places
 * stored in FoursquarePlaceModel within a radius. Failures reach listeners through the same event
 * type, carrying the throwable.
 */
package com.path.base.jobs.place;

import android.location.Location;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.base.events.place.PlacesFoundEvent;
import com.path.base.jobs.JobPriority;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.util.network.ConnectionUtil;
import com.path.common.util.Logger;
import com.path.PathApiClient;
import com.path.model.FoursquarePlaceModel;
import com.path.server.path.model2.FoursquarePlace;

import de.greenrobot.event.EventBus;

import java.util.List;

public class FetchPlacesJob extends PathBaseJob {
    private final double latitude;
    private final double longitude;
    private final Integer radius;
    private final String query;
    private final Location location;

    public FetchPlacesJob(Location location, Integer radius, String query) {
        // location must be non-null here, since its coordinates are read as arguments to the
        // delegating constructor.
        this(location, location.getLatitude(), location.getLongitude(), radius, query);
    }

    public FetchPlacesJob(double latitude, double longitude, Integer radius, String query) {
        // With only coordinates no Location is kept, so the offline path has no accuracy to size
        // its radius from.
        this(null, latitude, longitude, radius, query);
    }

    private FetchPlacesJob(Location location, double latitude, double longitude, Integer radius, String query) {
        // The network need is decided once, from the connection state at construction; onRun reads
        // it back through requiresNetwork() to choose the server or the stored search.
        super(new JobParamsBuilder(JobPriority.USER_FACING).setRequiresNetwork(ConnectionUtil.hasConnection(true)));
        this.location = location;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.query = query;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() {
        if (requiresNetwork()) {
            List<FoursquarePlace> places;
            places = PathApiClient.getInstance().searchPlaces(latitude, longitude, query, radius, null);
            Logger.debug("Found nearby places from server: %s",  places);
            EventBus.getDefault().post(new PlacesFoundEvent(latitude, longitude, query, places, null, false, false, radius));
        } else {
            int expectedRadius;
            if (radius != null) {
                expectedRadius = radius;
            } else {
                // derive the radius from the location accuracy, kept between 1000 and 5000
                expectedRadius = Math.min(Math.max(Math.round(location == null ? 0 : location.getAccuracy()), 1000), 5000);
            }
            Logger.debug("Searching cached nearby places. Radius = %d m", expectedRadius);
            List<FoursquarePlace> localPlaces = FoursquarePlaceModel.getInstance().findNearbyPlaces(latitude, longitude, expectedRadius);
            // A null or empty stored result posts nothing, so an offline search may produce no
            // event at all.
            if (localPlaces != null && !localPlaces.isEmpty()) {
                Logger.debug("Found nearby places in cache: %s", localPlaces);
                EventBus.getDefault().post(new PlacesFoundEvent(latitude, longitude, query, localPlaces, null, true, false, expectedRadius));
            }
        }
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Listeners learn of the failure with the query, radius and throwable, and the job is then
        // dropped rather than retried.
        EventBus.getDefault().post(new PlacesFoundEvent(query, null, throwable, false, false, radius));
        return false;
    }
}
