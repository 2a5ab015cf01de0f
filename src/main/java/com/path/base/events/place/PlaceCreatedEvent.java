/*
 * Reports the outcome of creating a place as a place and an error. Either may be null, and the
 * constructor does not check that exactly one is set.
 */
package com.path.base.events.place;

import com.path.base.events.ApplicationBusEvent;
import com.path.server.path.model2.FoursquarePlace;

public class PlaceCreatedEvent extends ApplicationBusEvent {
    private final FoursquarePlace place;
    private final Throwable error;

    public PlaceCreatedEvent(FoursquarePlace place, Throwable error) {
        this.place = place;
        this.error = error;
    }

    public FoursquarePlace getPlace() {
        return place;
    }

    public Throwable getError() {
        return error;
    }
}
