/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps, an SDK add-on jar, never on Maven; its tile servers are gone): the overlay of the device's own location; it keeps the last fix it is told while enabled.
 */
package com.google.android.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

public class MyLocationOverlay extends Overlay implements LocationListener {
    private final MapView mapView;
    private boolean enabled;
    private Location lastFix;

    public MyLocationOverlay(Context context, MapView mapView) {
        this.mapView = mapView;
    }

    public synchronized boolean enableMyLocation() {
        enabled = true;
        return true;
    }

    public synchronized void disableMyLocation() {
        enabled = false;
    }

    public synchronized Location getLastFix() {
        return lastFix;
    }

    @Override
    public synchronized void onLocationChanged(Location location) {
        if (enabled) {
            lastFix = location;
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
