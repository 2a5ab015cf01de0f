/*
 * Reports a place search as a query, the places found and any error, each nullable and fixed at
 * construction.
 */
package com.path.events.place;

import com.path.base.events.ApplicationBusEvent;
import com.path.server.path.model2.FoursquarePlace;

import java.util.List;

import javax.annotation.Nullable;

public class PlacesFoundEvent extends ApplicationBusEvent {
    private final String query;
    private final List<FoursquarePlace> places;
    private final Throwable error;

    /**
     * Nothing ties the three values together, so an event with both places and error null is
     * allowed, and a listener needs its own rule for that case.
     */
    public PlacesFoundEvent(@Nullable String query, @Nullable List<FoursquarePlace> places, @Nullable Throwable error) {
        this.query = query;
        this.places = places;
        this.error = error;
    }

    @Nullable
    public String getQuery() {
        return query;
    }

    @Nullable
    public List<FoursquarePlace> getPlaces() {
        return places;
    }

    @Nullable
    public Throwable getError() {
        return error;
    }
}
