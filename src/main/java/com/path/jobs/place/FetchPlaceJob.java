/*
 * Finds one place by id through FoursquarePlaceModel and posts a FetchedPlaceEvent when a place
 * comes back. The job is not persisted and is retried after any throwable.
 */
package com.path.jobs.place;

import com.google.inject.Inject;
import com.path.events.place.FetchedPlaceEvent;
import com.path.jobs.BaseJob;
import com.path.jobs.EstimatedRuntime;
import com.path.base.jobs.JobPriority;
import com.path.model.FoursquarePlaceModel;
import com.path.server.path.model2.FoursquarePlace;

public class FetchPlaceJob extends BaseJob {

    @Inject
    transient FoursquarePlaceModel foursquarePlaceModel;

    String placeId;

    public FetchPlaceJob(String placeId) {
        super(JobPriority.HIGH, EstimatedRuntime.SHORT);
        this.placeId = placeId;
    }

    @Override
    public void onAdded() {
        // noop
    }

    @Override
    public void onRun() throws InterruptedException {
        FoursquarePlace foursquarePlace = foursquarePlaceModel.find(placeId, true);
        // A null result posts nothing, so a place that cannot be found gives listeners no event at
        // all.
        if (foursquarePlace != null) {
            eventBus.post(new FetchedPlaceEvent(foursquarePlace));
        }
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable t) {
        return true;
    }

    @Override
    public boolean shouldPersist() {
        return false;
    }
}
