/*
 * Performs the initial map configuration. In simple mode it hides the zoom controls. It then turns
 * on the my-location layer and restores the saved state. Finally it either centres on the user's
 * location or hides the place overlay, depending on that saved state.
 */
package com.path.base.activities.support;

import com.google.android.gms.maps.GoogleMap;

class MapSetupCallback extends MapReadyCallback {
    final MapViewSupported mapView3;

    MapSetupCallback(MapViewSupported owner, MapViewSupported ourReference) {
        super(ourReference);
        this.mapView3 = owner;
    }

    @Override
    void applyToMap(GoogleMap googleMap) {
        if (mapView3.mode == MapViewSupported.MapMode.SIMPLE_MAP){
            if (googleMap != null) {
                googleMap.getUiSettings().setZoomControlsEnabled(false);
            }
        }

        if (googleMap != null) {
            mapView3.overlayController.enableMyLocation(googleMap);
        }

        mapView3.savedState.applyTo(googleMap);

        if (mapView3.savedState.shouldCenterToMyLocation) {
            mapView3.centerOnMyLocation();
        }
        else {
            mapView3.hidePlaceOverlay();
        }
    }
}
