/*
 * Implements place search for the base place controller by queuing a FetchPlacesJob on the job
 * manager, from either a Location or a LatLng. Non-empty results are announced with a
 * PlacesFoundEvent. getInstance returns the shared instance through App.
 */
package com.path.base.controllers;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.path.base.App;
import com.path.base.events.place.PlacesFoundEvent;
import com.path.base.jobs.JobManager;
import com.path.base.jobs.place.FetchPlacesJob;
import com.path.server.path.model2.FoursquarePlace;

import de.greenrobot.event.EventBus;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PlaceController extends BasePlaceController
{
    public static PlaceController getInstance() {
        // Resolves the singleton through App's lookup rather than through constructor injection.
        return App.get(PlaceController.class);
    }

    @Inject
    public PlaceController(JobManager jobManager, EventBus eventBus) {
        super(jobManager, eventBus);
    }

    @Override
    protected void search(Location location, Integer distance, String query) {
        jobManager.addJob(new FetchPlacesJob(location, distance, query));
    }

    @Override
    public void onPlacesReady() {
        List<FoursquarePlace> places = getPlaces();
        // A null or empty result posts nothing, so listeners are notified only when at least one
        // place was found.
        if (places == null || places.isEmpty()) {
            return;
        }

        new PlacesFoundEvent(null, places, null, true, false, null).post();
    }

    @Override
    public void search(LatLng latLng, Integer distance, String query) {
        // Same job as for a Location, built from raw coordinates.
        jobManager.addJob(new FetchPlacesJob(latLng.latitude, latLng.longitude, distance, query));
    }
}
