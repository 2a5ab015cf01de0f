/*
 * Creates a new Foursquare venue with the user's chosen name at the device's last known location,
 * then reports the outcome as a PlaceCreatedEvent. call runs createPlace, which asks the Path API
 * to add the venue, checks it and saves it through FoursquarePlaceModel. Success and failure post
 * the same event type, with either the place or the error set and the other null.
 */
package com.path.base.fragments;

import android.app.Activity;
import android.location.Location;

import com.path.PathApiClient;
import com.path.R;
import com.path.base.App;
import com.path.base.events.place.PlaceCreatedEvent;
import com.path.base.exceptions.ValidationException;
import com.path.base.task.FragmentAwareTask;
import com.path.model.FoursquarePlaceModel;
import com.path.server.path.model2.FoursquarePlace;

import java.io.IOException;

class CreatePlaceTask extends FragmentAwareTask {

    private final String placeName;

    public CreatePlaceTask(Activity activity, String placeName) {
        // The progress message for the task comes from a string resource of the given activity.
        super(activity, activity.getString(R.string.compose_place_create_progress));
        this.placeName = placeName;
    }

    @Override
    public Object call() throws ValidationException, IOException {
        return createPlace();
    }

    @Override
    public void onSuccess(Object instanceFolder) {
        postCreated((FoursquarePlace) instanceFolder);
    }

    public FoursquarePlace createPlace() throws ValidationException, IOException {

        Location location = App.getInstance().getLastLocation();
        // Without a last location no venue can be placed, so the task fails with an IOException
        // and onFailure posts that error.
        if (location == null) {
            throw new IOException("Device not reporting location to create new place");
        }

        FoursquarePlace place = PathApiClient.getInstance().addFoursquareVenue(placeName, location.getLatitude() , location.getLongitude() );
        // A venue that fails validation is rejected before it reaches the local model.
        if (!place.validate()) {
            throw new ValidationException("Newly created place failed validation");
        }

        // The value returned by the model's save, not the raw API result, becomes the task result
        // handed to onSuccess.
        return FoursquarePlaceModel.getInstance().save(place);
    }

    public void postCreated(FoursquarePlace place) {
        new PlaceCreatedEvent(place, null).post();
    }

    @Override
    public void onFailure(Throwable error) {
        new PlaceCreatedEvent(null, error).post();
    }
}
