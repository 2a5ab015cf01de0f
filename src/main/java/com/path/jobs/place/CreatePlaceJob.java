/*
 * Creates a user-named place at the device's last known location. The constructor builds and saves
 * a local NEW record at once, onAdded announces it, and onRun asks the web service to add the
 * venue and saves the validated result. Every failed run posts a PlaceCreatedEvent carrying the
 * throwable, and only validation failures stop retries; the job is persisted.
 */
package com.path.jobs.place;

import android.location.Location;

import com.path.MyApplication;
import com.path.base.UserSession;
import com.path.events.place.PlaceCreatedEvent;
import com.path.exceptions.ValidationException;
import com.path.jobs.BaseJob;
import com.path.model.FoursquarePlaceModel;
import com.path.model.UserModel;
import com.path.server.path.model2.FoursquarePlace;
import com.path.server.path.model2.RecordStatus;
import com.path.common.util.guava.Maps;

import java.io.IOException;
import java.util.Map;

public class CreatePlaceJob extends BaseJob {
    private final FoursquarePlace place;

    public CreatePlaceJob(String name) throws IOException {
        Location location = MyApplication.getInstance().getLastKnownLocation();
        // Without a location no job is built, so callers must handle this IOException from the
        // constructor.
        if (location == null) throw new IOException("Device is not reporting a location");

        place = new FoursquarePlace();
        // The local place takes the job's own id.
        place.setId(getId());
        place.setName(name);

        FoursquarePlace.Location placeLocation = new FoursquarePlace.Location();
        placeLocation.setLat((float) location.getLatitude());
        placeLocation.setLng((float) location.getLongitude());
        place.setLocation(placeLocation);

        Map<String,Integer> map = Maps.newLinkedHashMap();
        // The current user starts the friend leaderboard with a count of 1; the global leaderboard
        // starts empty.
        map.put(UserSession.getInstance().getUserId(), 1);
        place.friendLeaderBoard = map;
        place.globalLeaderBoard = Maps.<String,Integer>newLinkedHashMap();

        place.recordStatus = RecordStatus.NEW;
        FoursquarePlaceModel.getInstance().save(place);
    }

    @Override
    public void onAdded() {
        new PlaceCreatedEvent(place, null).post();
    }

    @Override
    public void onRun() throws ValidationException, IOException {
        FoursquarePlace place = webServiceClient.addFoursquareVenue(this.place.getName(), this.place.lat, this.place.lng);
        if (!place.validate()) throw new ValidationException("Validation failed for newly created place");

        FoursquarePlaceModel.getInstance().save(place);
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable t) {
        new PlaceCreatedEvent(null, t).post();
        // A ValidationException means the returned place failed validation, so retrying ends; any
        // other throwable reruns the job.
        return !(t instanceof ValidationException);
    }

    @Override
    public boolean shouldPersist() {
        return true;
    }
}
