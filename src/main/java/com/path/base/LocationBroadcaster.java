/*
 * Filters location fixes and broadcasts them: a recent fix is handed to onLocationAcquired and is
 * accepted further only under high-accuracy criteria, and each update is posted on the default
 * EventBus as an UpdatedLocationEvent.
 */
package com.path.base;

import android.location.Criteria;
import android.location.Location;

import com.path.base.events.location.UpdatedLocationEvent;
import com.path.base.util.LocationFinder;
import com.path.base.util.LocationUtils;
import com.path.common.util.Logger;

import de.greenrobot.event.EventBus;

class LocationBroadcaster extends LocationFinder {

    public LocationBroadcaster(Criteria cri) {
        super(cri);
    }

    @Override
    protected boolean shouldAccept(Location l) {
        // A fix that is not recent returns true right away and is never passed to
        // onLocationAcquired.
        if (!LocationUtils.isRecentLocation(l)) {
            return true;
        }

        onLocationAcquired(l);
        // The return value depends on the criteria, not the fix: a recent fix is acquired first
        // and then accepted only when the criteria ask for high accuracy.
        return LocationUtils.isHighAccuracy(getCriteria());
    }

    @Override
    protected void onLocationUpdate(Location l) {
        EventBus bus = EventBus.getDefault();
        // When no default bus is available, the update is dropped without logging.
        if(bus != null) {
            Logger.debug("Broadcasting location change %s", l);
            bus.post(new UpdatedLocationEvent(l));
        }
    }
}
