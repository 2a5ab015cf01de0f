/*
 * Carries one Android Location, stored unchecked in the constructor and returned by getLocation.
 */
package com.path.events.location;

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
