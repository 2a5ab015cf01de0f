package com.path.base.events.place;

import com.path.base.events.ApplicationBusEvent;
import com.path.server.path.model2.FoursquarePlace;

/**
 * Carries a looked-up place, or null when the lookup found none.
 */
public class PlaceEvent extends ApplicationBusEvent {
    private final FoursquarePlace place;

    public PlaceEvent(FoursquarePlace place) {
        this.place = place;
    }

    public FoursquarePlace getPlace() {
        return place;
    }
}
