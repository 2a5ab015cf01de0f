/*
 * Runnable that marks the fragment as loading and runs the search helper's current query again,
 * around the fragment's current position when known and otherwise around nearby places.
 */
package com.path.base.fragments;

import com.path.base.controllers.PlacesController;

class PlaceSearchRunnable implements Runnable {
    PlaceSearchRunnable(BasePlaceSearchMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.setLoading(true);
        if(fragment.currentLatLng != null) {
            PlacesController.getInstance().fetchPlacesAt(fragment.currentLatLng, fragment.zoom, fragment.searchHelper.getQuery());
        } else {
            PlacesController.getInstance().refreshNearbyPlaces(fragment.zoom, fragment.searchHelper.getQuery());
        }
    }

    final BasePlaceSearchMapFragment fragment;
}
