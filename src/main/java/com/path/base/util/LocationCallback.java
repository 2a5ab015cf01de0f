package com.path.base.util;

import android.location.Location;

/**
 * Receives the location updates the helper gets for its activity.
 */
public interface LocationCallback {
    void onLocation(Location location);
}
