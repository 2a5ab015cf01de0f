/*
 * Wraps a fetched FoursquarePlace and exposes it both directly and through
 * FetchedMessageableEvent. FetchedMessageableEvent.Util.createFor builds it for PLACE
 * messageables.
 */
package com.path.base.events.place;

import com.path.base.events.messageable.FetchedMessageableEvent;
import com.path.server.path.model2.FoursquarePlace;

public class FetchedPlaceEvent implements FetchedMessageableEvent<FoursquarePlace> {
    FoursquarePlace place;

    public FetchedPlaceEvent(FoursquarePlace place) {
        this.place = place;
    }

    public FoursquarePlace getPlace() {
        return place;
    }

    @Override
    public FoursquarePlace getMessageable() {
        return getPlace();
    }
}
