/*
 * Holds one Android Location exactly as given, with no null check, for subscribers to read.
 */
package com.path.base.events.location;

import android.location.Location;

public class UpdatedLocationEvent {
    Location location;

    public UpdatedLocationEvent(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }
}
