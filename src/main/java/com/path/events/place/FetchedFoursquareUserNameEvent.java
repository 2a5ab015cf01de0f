package com.path.events.place;

/**
 * Posted when the name of the connected Foursquare user has been fetched.
 */
public class FetchedFoursquareUserNameEvent {
    public final String name;

    public FetchedFoursquareUserNameEvent(String name) {
        this.name = name;
    }
}
