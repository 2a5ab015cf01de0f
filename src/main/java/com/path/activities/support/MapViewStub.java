/*
 * Implements MapViewHelper with every method empty, so callers can hold a helper without a real
 * map; it keeps no state and never reports a place.
 */
package com.path.activities.support;

import android.location.Location;

import com.path.server.path.model2.FoursquarePlace;

import java.util.Collection;

import javax.annotation.Nullable;

/**
 * Each call returns at once; nothing is drawn, stored or centred.
 */
public class MapViewStub implements MapViewHelper {
    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void updateLocation(Location location) {
    }

    @Override
    public void showPlaces(@Nullable String selectedId, Collection<FoursquarePlace> places) {
    }

    @Override
    public void addPlace(FoursquarePlace place) {
    }

    @Override
    public void removePlace(FoursquarePlace place) {
    }

    @Override
    public void clearMarkers() {
    }

    @Override
    public void refreshMap() {
    }

    @Override
    public void setCenter(double latitude, double longitude) {
    }

    @Override
    public void setMapPadding(int top, int bottom) {
    }
}
