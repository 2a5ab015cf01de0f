/*
 * Carries a reverse-geocode response together with the coordinates it was created with. A receiver
 * can measure how far another point is from those coordinates before it reuses the response.
 */
package com.path.base.events.location;

import android.location.Location;

import com.path.server.path.response2.ReverseGeocodeResponse;

public class ReverseGeocodeResultEvent {
    final double lat;
    final double lng;
    final ReverseGeocodeResponse response;

    public ReverseGeocodeResultEvent(double lat, double lng, ReverseGeocodeResponse response) {
        this.lat = lat;
        this.lng = lng;
        this.response = response;
    }

    public ReverseGeocodeResponse getResponse() {
        return response;
    }

    /**
     * Returns the distance in metres from the given point to the stored one.
     * Location.distanceBetween writes it into the first slot of a one-element array.
     */
    public float distanceTo(double lat, double lng) {
        float[] result = new float[1];
        Location.distanceBetween(lat, lng, this.lat, this.lng, result);
        return result[0];
    }
}
