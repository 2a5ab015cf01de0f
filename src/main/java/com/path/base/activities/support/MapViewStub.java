package com.path.base.activities.support;

import android.location.Location;
import android.os.Bundle;

import com.path.server.path.model2.FoursquarePlace;

import java.util.Collection;

/**
 * Stands where no map can be shown (no Google Maps on the device, or no activity or layout to
 * hold one), so callers need no null checks: every call does nothing and the zoom reads 0.
 */
public class MapViewStub implements MapViewHelper {
    @Override
    public void setUserLocation(Location location) {
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
    }

    @Override
    public void setVisibility(int visibility) {
    }

    @Override
    public float getZoom() {
        return 0;
    }

    @Override
    public void setCenter(double latitude, double longitude) {
    }

    @Override
    public void setPlaces(Collection<FoursquarePlace> place) {
    }

    @Override
    public void addPlace(FoursquarePlace place, boolean fullVisible) {
    }

    @Override
    public void addPlaces(Collection<FoursquarePlace> place, boolean fullVisible) {
    }

    @Override
    public void onCreate(Bundle savedState) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
    }
}
