package com.path.base.controllers;

import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import com.path.base.App;
import com.path.base.events.location.UpdatedLocationEvent;
import com.path.base.util.BaseLocationHandler;
import com.path.base.util.LocationUtil;

class BasePlaceController$PlaceControllerLocationHandler extends BaseLocationHandler {
    private String query;
    private Integer searchRadius;
    final BasePlaceController controller;

    public BasePlaceController$PlaceControllerLocationHandler(BasePlaceController controller) {
        // Uses the system LocationManager with criteria from LocationUtil.setupCriteria(...,
        // true).
        super(App.get(LocationManager.class), LocationUtil.setupCriteria(new Criteria(), true));
        this.controller = controller;
    }

    public void setSearch(Integer searchRadius, String query) {
        this.searchRadius = searchRadius;
        this.query = query;
    }

    @Override
    protected boolean shouldWaitForBetterLocation(Location location) {
        boolean locationIsAcceptable = LocationUtil.isFresh(location);
        if (locationIsAcceptable && controller.autoRefresh) {
            controller.search(searchRadius, query);
        }
        return !locationIsAcceptable;
    }

    @Override
    protected void onLocationChanged(Location location) {
        // The update event is posted even when autoRefresh is off; only the search depends on it.
        controller.eventBus.post(new UpdatedLocationEvent(location));
        if (controller.autoRefresh) {
            controller.search(searchRadius, query);
        }
    }
}
