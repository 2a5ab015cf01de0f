/*
 * Keeps the most recent fused-provider location by sending a last-location task through the client
 * wrapper. Construction queues one fetch and sets a 60-second idle disconnect. Each
 * getLastLocation call queues another fetch but returns the value already held, because that fetch
 * may be waiting for a connection.
 */
package com.path.base.playservices;

import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

public class LocationServicesWrapper extends GoogleApiClientWrapper {
    Location lastLocation;
    private final GoogleApiClientTask lastLocationTask = new GoogleApiClientTask() {
        @Override
        public void execute(GoogleApiClient googleApiClient) {
            final Location location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            // A null result is ignored, so an earlier fix is kept.
            if (location != null)
                lastLocation = location;
        }
    };

    public LocationServicesWrapper() {
        requestLastLocation();
        // 60 * 1000 = 60000 ms.
        setDisconnectDelay(60 * 1000);
    }
    
    @Override
    protected void onClientConnected(Bundle connectionHint) {
    }

    @Override
    protected void onConnectionResult(ConnectionResult connectionResult) {
    }

    private void requestLastLocation() {
        enqueue(lastLocationTask);
    }

    public Location getLastLocation() {
        requestLastLocation();
        return lastLocation;
    }
}
