/*
 * Application-bus event carrying a fetched City, fixed at construction and read through its
 * getter.
 */
package com.path.base.events.city;

import com.path.base.events.ApplicationBusEvent;
import com.path.server.path.model2.City;

public class CityFetchedEvent extends ApplicationBusEvent {
    private final City city;

    public CityFetchedEvent(City city) {
        this.city = city;
    }

    public City getCity() {
        return city;
    }
}
