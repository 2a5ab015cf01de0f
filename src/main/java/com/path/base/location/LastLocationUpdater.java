/*
 * ClientRequest that reads the fused provider's last known location into its owner's volatile
 * field. A null reading leaves the stored location as it was, so an earlier location is kept
 * rather than cleared.
 */
package com.path.base.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

class LastLocationUpdater implements ClientRequest {
    final LastLocationProvider owner;

    LastLocationUpdater(LastLocationProvider owner) {
        this.owner = owner;
    }

    @Override
    public void execute(GoogleApiClient client) {
        final Location location = LocationServices.FusedLocationApi.getLastLocation(client);
        if (location != null) {
            owner.lastLocation = location;
        }
    }
}
