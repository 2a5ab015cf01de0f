/*
 * Location finder owned by PlacesController. It remembers the last search request and, while the
 * owner's autoRefresh is on, feeds each location result back into the owner's refresh with that
 * request.
 */
package com.path.base.controllers;

import android.location.Criteria;
import android.location.Location;

import com.path.base.events.location.UpdatedLocationEvent;
import com.path.base.util.LocationFinder;
import com.path.base.util.LocationUtils;

import de.greenrobot.event.EventBus;

class PlacesLocationListener extends LocationFinder {

    final PlacesController owner;
    private Integer maxDistance;
    private String searchTag;

    public PlacesLocationListener(PlacesController owner) {
        super(LocationUtils.configureCriteria(new Criteria(), true));
        this.owner = owner;
    }

    public void setRequest(Integer maxDistance, String searchTag) {
        this.maxDistance = maxDistance;
        this.searchTag = searchTag;
    }

    @Override
    protected boolean shouldAccept(Location location) {
        // A recent location is rejected here, yet it still starts a refresh with the stored
        // request when autoRefresh is on.
        boolean accept = !LocationUtils.isRecentLocation(location);

        if (!accept) {
            if (owner.autoRefresh) {
                owner.refreshNearbyPlaces(maxDistance, searchTag);
            }
        }

        return accept;
    }

    @Override
    protected void onLocationUpdate(Location location) {
        // The update is broadcast first. The refresh that follows reads the device's last location
        // through refreshNearbyPlaces, not this argument.
        EventBus.getDefault().post(new UpdatedLocationEvent(location));

        if (owner.autoRefresh) {
            owner.refreshNearbyPlaces(maxDistance, searchTag);
        }
    }
}
