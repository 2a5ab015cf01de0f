/*
 * Base for map work that has to wait for the GoogleMap. The first onMapReady for a view stores the
 * map on it, initializes the maps library and attaches the view's marker, info-window and click
 * listeners. Every call then hands the map to the subclass's applyToMap.
 */
package com.path.base.activities.support;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;

abstract class MapReadyCallback implements OnMapReadyCallback {
    final MapViewSupported mapView;

    public MapReadyCallback(MapViewSupported mapViewSupported) {
        this.mapView = mapViewSupported;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Locking on the view makes the null check and the store a single step, so only one
        // callback performs the first-time setup.
        synchronized (mapView) {
            if (mapView.googleMap == null) {
                mapView.googleMap = googleMap;
                try {
                    MapsInitializer.initialize(mapView.mapFragment.getActivity());
                } catch (Throwable throwable) {
                    // initialization failures are ignored
                }
                
                mapView.googleMap.setOnMarkerClickListener(mapView.markerClickListener);
                mapView.googleMap.setInfoWindowAdapter(mapView.markerManager);
                mapView.googleMap.setOnInfoWindowClickListener(mapView.infoWindowListener);
                mapView.googleMap.setOnMapClickListener(mapView.mapClickListener);
            }
        }

        // Runs outside the lock on every call, with the map that was passed in rather than the
        // stored one.
        applyToMap(googleMap);
    }

    abstract void applyToMap(GoogleMap googleMap);
}
