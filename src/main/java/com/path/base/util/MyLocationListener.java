package com.path.base.util;

import android.location.LocationListener;
import android.os.Bundle;

/**
 * A location listener that only cares about new locations; provider and status changes are of no
 * interest to its users.
 */
abstract class MyLocationListener implements LocationListener {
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
