/*
 * Moves the map camera to a given coordinate once the map is ready. With no zoom it keeps the
 * current zoom; with a zoom it sets that too. The move goes through the owner's animateCamera
 * along with the stored animate flag.
 */
package com.path.base.activities.support;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

class CameraMoveCallback extends MapReadyCallback {
    final MapViewSupported mapView5;
    final Float zoom;
    final double latitude;
    final double longitude;
    final boolean animate;

    CameraMoveCallback(MapViewSupported owner, MapViewSupported mapViewSupported, Float zoom, double latitude, double longitude, boolean animate) {
        super(mapViewSupported);

        this.mapView5 = owner;
        this.zoom = zoom;
        this.latitude = latitude;
        this.longitude = longitude;
        this.animate = animate;
    }

    @Override
    void applyToMap(GoogleMap googleMap) {
        if (googleMap == null) {
            return;
        }

        // A null zoom selects newLatLng, which leaves the zoom level unchanged, so only the centre
        // moves.
        if (zoom == null) {
            mapView5.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)), animate);
        } else {
            mapView5.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoom.floatValue()),
                    animate);
        }
    }
}
