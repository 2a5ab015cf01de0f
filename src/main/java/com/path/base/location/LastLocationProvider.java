/*
 * Caches the fused provider's last known location by queuing a LastLocationUpdater request at
 * construction and on every read. The 60-second delay disconnects the client after it has been
 * idle.
 */
package com.path.base.location;

import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public class LastLocationProvider extends LocationClient {
    volatile Location lastLocation;

    private final ClientRequest listener = new LastLocationUpdater(this);

    public LastLocationProvider() {
        super();
        requestLastLocation();
        setReconnectDelay(60000L);
    }

    private void requestLastLocation() {
        runWhenConnected(listener);
    }

    /**
     * Returns the cached value, which may be null or older than the request just queued, unless
     * that request ran at once on the main thread.
     */
    public Location getLastLocation() {
        requestLastLocation();
        return lastLocation;
    }

    @Override
    protected void onClientConnected(Bundle connectionHint) {

    }

    @Override
    protected void onClientFailed(ConnectionResult result) {

    }
}
