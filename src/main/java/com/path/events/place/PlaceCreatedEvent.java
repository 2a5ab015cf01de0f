/*
 * Reports the result of creating a place as a nullable place and a nullable error, both final.
 */
package com.path.events.place;

import com.path.base.events.ApplicationBusEvent;
import com.path.server.path.model2.FoursquarePlace;

import javax.annotation.Nullable;

public class PlaceCreatedEvent extends ApplicationBusEvent {

    private final FoursquarePlace place;
    private final Throwable error;

    /**
     * Either argument may be null, and the class does not require exactly one of them, so
     * listeners should test the place and the error separately.
     */
    public PlaceCreatedEvent(@Nullable FoursquarePlace place, @Nullable Throwable error) {
        this.place = place;
        this.error = error;
    }

    @Nullable
    public FoursquarePlace getPlace() {
        return place;
    }

    @Nullable
    public Throwable getError() {
        return error;
    }
}
