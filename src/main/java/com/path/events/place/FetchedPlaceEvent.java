/*
 * Holds one FoursquarePlace in a package-private field, so code in the same package can also read
 * it directly.
 */
package com.path.events.place;

import com.path.server.path.model2.FoursquarePlace;

public class FetchedPlaceEvent {

    FoursquarePlace place;

    public FetchedPlaceEvent(FoursquarePlace place) {
        this.place = place;
    }

    public FoursquarePlace getPlace() {
        return place;
    }
}
