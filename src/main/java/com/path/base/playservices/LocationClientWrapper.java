/*
 * Specializes the Play services wrapper for a location client. The constructor starts a connection
 * only when the availability check passed, and each successful connection caches the client's last
 * known location, which getLastLocation returns.
 */
package com.path.base.playservices;

import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.path.base.App;
import com.path.common.util.bugs.ErrorReporting;

public class LocationClientWrapper extends PlayServicesWrapper {
    private Location lastLocation;

    @Override
    protected GooglePlayServicesClient createClient() {
        return createLocationClient();
    }

    public LocationClientWrapper() {
        super();
        if (isAvailable()) connectClient();
    }
    
    private void connectClient() {
        ((LocationClient) getClient()).connect();
    }

    /**
     * Registers this object as both connection callback and failure listener. It runs from the
     * base constructor, before this class's constructor body.
     */
    protected LocationClient createLocationClient() {
        return new LocationClient(App.getContext(), this, this);
    }

    @Override
    protected void handleConnected(Bundle bundle) {
        try {
            this.lastLocation = ((LocationClient) getClient()).getLastLocation();
        } catch (Throwable t) {
            ErrorReporting.report("Couldn't get last known location :/", t);
        }
    }

    @Override
    protected void handleConnectionFailure(ConnectionResult connectionResult) {}
    public Location getLastLocation() {
        return lastLocation;
    }
}
