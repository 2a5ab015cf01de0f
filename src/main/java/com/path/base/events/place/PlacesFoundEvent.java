/*
 * Result of a place search. It holds the query, coordinates, radius and business filter the search
 * used, the places found or an error, and whether the list came from cache. Every field is final
 * and is set by the eight-argument constructor, which the shorter constructor delegates to.
 */
package com.path.base.events.place;

import com.path.base.events.ApplicationBusEvent;
import com.path.server.path.model2.FoursquarePlace;

import java.util.List;

public class PlacesFoundEvent extends ApplicationBusEvent {
    /**
     * Boxed, so a search without a location holds null rather than 0.0.
     */
    private final Double latitude;
    private final Double longitude;
    private final String query;
    private final boolean businessesOnly;
    private final List<FoursquarePlace> places;
    private final Throwable error;
    private final boolean isCached;
    /**
     * Boxed and possibly null; unboxing getRadius without a check can throw NullPointerException.
     */
    private final Integer radius;

    /**
     * Text-only form: it passes null latitude and longitude, so getLatitude and getLongitude
     * return null for events built this way.
     */
    public PlacesFoundEvent(String query, List<FoursquarePlace> places, Throwable error, boolean isCached, boolean businessesOnly, Integer radius) {
        this(null, null, query, places, error, isCached, businessesOnly, radius);
    }

    public PlacesFoundEvent(Double latitude, Double longitude, String query, List<FoursquarePlace> places, Throwable error, boolean isCached, boolean businessesOnly, Integer radius) {
        this.query = query;
        this.places = places;
        this.error = error;
        this.isCached = isCached;
        this.businessesOnly = businessesOnly;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Integer getRadius() {
        return radius;
    }

    public String getQuery() {
        return query;
    }

    public List<FoursquarePlace> getPlaces() {
        return places;
    }

    public Throwable getError() {
        return error;
    }

    public boolean isCached() {
        return isCached;
    }

    /**
     * Returns the businessesOnly flag the event was built with.
     */
    public boolean onlyBusinesses() {
        return businessesOnly;
    }
}
