/*
 * Self-posting bus event that carries a City; the constructor accepts null, so getCity may return
 * null.
 */
package com.path.events.city;

import com.path.base.events.ApplicationBusEvent;
import com.path.server.path.model2.City;

import javax.annotation.Nullable;

public class CityFetchedEvent extends ApplicationBusEvent {
    @Nullable
    private final City city;

    public CityFetchedEvent(City city) {
        this.city = city;
    }

    @Nullable
    public City getCity() {
        return this.city;
    }
}
