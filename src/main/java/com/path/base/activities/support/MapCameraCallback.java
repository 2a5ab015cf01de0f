/*
 * Connects the map's my-location button and camera-change events to the owner, turning raw camera
 * changes into listener callbacks. A move that stays within the owner's radius of the stored
 * position reports only a zoom change. A larger move replaces the stored position and reports a
 * move. Changes made while an animation is running are dropped.
 */
package com.path.base.activities.support;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.path.base.util.LocationUtils;
import com.path.common.util.Logger;

class MapCameraCallback extends MapReadyCallback {
    final MapViewSupported mapView2;

    MapCameraCallback(MapViewSupported owner, MapViewSupported mapViewSupported) {
        super(mapViewSupported);
        this.mapView2 = owner;
    }

    @Override
    void applyToMap(GoogleMap googleMap) {
        if (googleMap == null) {
            return;
        }

        googleMap.setOnMyLocationButtonClickListener(
                () -> MapCameraCallback.this.onMyLocationClick());

        googleMap.setOnCameraChangeListener(
                (GoogleMap.OnCameraChangeListener) position -> MapCameraCallback.this.onCameraChanged(position));
    }

    private boolean onMyLocationClick() {
        if (mapView2.placeListener != null){
            mapView2.placeListener.onPlacesCleared();
        }

        mapView2.centerOnMyLocation();
        // Returning false lets the map carry out its default my-location behaviour after the owner
        // has cleared places and recentred.
        return false;
    }

    private void onCameraChanged(CameraPosition cameraPosition) {
        if (mapView2.animating.get()){
            Logger.log("Ignoring updates during animation");
            return;
        }

        // Reads and clears the animate-request flag; the value passed on is true when no request
        // was pending.
        final boolean animated = !mapView2.animateRequested.getAndSet(false);

        // When no position is stored yet, equals fails and the distance check is skipped, so the
        // first change always takes the else branch and is stored.
        if (cameraPosition.equals(mapView2.cameraPosition) ||
                (mapView2.cameraPosition != null && LocationUtils.isWithinDistance(cameraPosition.target, mapView2.cameraPosition.target, mapView2.radius))) {
            if (mapView2.pendingZoom != cameraPosition.zoom){
                mapView2.pendingZoom = cameraPosition.zoom;
                if (mapView2.placeListener != null){
                    mapView2.placeListener.onVisibilityChanged(mapView2.getVisibleRadius(), animated);
                }
            }
        }
        else {
            mapView2.cameraPosition = cameraPosition;
            mapView2.pendingZoom = cameraPosition.zoom;
            if (mapView2.placeListener != null){
                mapView2.placeListener.onCameraMoved(cameraPosition.target, mapView2.getVisibleRadius(), animated);
            }
        }

    }
}
