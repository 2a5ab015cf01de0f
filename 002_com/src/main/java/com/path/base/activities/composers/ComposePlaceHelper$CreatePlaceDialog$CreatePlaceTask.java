package com.path.base.activities.composers;

import android.app.Activity;
import android.location.Location;

import com.path.base.App;
import com.path.base.BaseWebServiceClient;
import com.path.base.R;
import com.path.base.events.place.PlaceCreatedEvent;
import com.path.base.exceptions.ValidationException;
import com.path.base.tasks.SafeBackgroundTask;
import com.path.model.FoursquarePlaceModel;
import com.path.server.path.model2.FoursquarePlace;

import java.io.IOException;

/**
 * Creates a place at the last known location, saves it locally, and reports the outcome as a
 * PlaceCreatedEvent either way.
 */
class ComposePlaceHelper$CreatePlaceDialog$CreatePlaceTask extends SafeBackgroundTask {
    private final String placeName;
    private final BaseWebServiceClient webServiceClient = App.get(BaseWebServiceClient.class);

    public ComposePlaceHelper$CreatePlaceDialog$CreatePlaceTask(Activity activity, String placeName) {
        super(activity, activity.getString(R.string.compose_place_create_progress));
        this.placeName = placeName;
    }

    @Override
    public FoursquarePlace call() throws ValidationException, IOException {
        Location location = App.getInstance().getLastLocation();
        // With no fix the task fails rather than send the place without coordinates, and the
        // listener shows the error dialog.
        if (location == null) {
            throw new IOException("Device not reporting location to create new place");
        }
        FoursquarePlace place = webServiceClient.createPlace(placeName, location.getLatitude(), location.getLongitude());
        // A reply that fails validation is never saved and counts as a failure.
        if (!place.validate()) {
            throw new ValidationException("Newly created place failed validation");
        }
        return FoursquarePlaceModel.getInstance().save(place);
    }

    @Override
    public void onSuccess(Object object) {
        postCreatedEvent((FoursquarePlace) object);
    }

    @Override
    public void onFailure(Throwable t) {
        // A null place with the error tells the listener that creation failed.
        new PlaceCreatedEvent(null/*place*/, t).post();
    }

    public void postCreatedEvent(FoursquarePlace place) {
        new PlaceCreatedEvent(place, null/*error*/).post();
    }
}
