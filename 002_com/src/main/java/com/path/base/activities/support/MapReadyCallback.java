package com.path.base.activities.support;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;

/**
 * Base for work that needs the map: the first callback sets up the shared map once under a lock,
 * then every callback applies its own change.
 */
abstract class MapReadyCallback implements OnMapReadyCallback {
    final MapViewSupported mapView;

    public MapReadyCallback(MapViewSupported mapViewSupported) {
        this.mapView = mapViewSupported;
    }

    @Override
    public void a(GoogleMap googleMap) {
        // Locking on the view keeps concurrent callbacks from registering listeners twice.
        synchronized (mapView) {
            if (mapView.googleMap == null) {
                mapView.googleMap = googleMap;
                try {
                    MapsInitializer.a(mapView.mapFragment.getActivity());
                } catch (Throwable throwable) {
                    // initialization failures are ignored
                }
                
                mapView.googleMap.a(mapView.markerClickListener);
                mapView.googleMap.a(mapView.markerManager);
                mapView.googleMap.a(mapView.infoWindowListener);
                mapView.googleMap.a(mapView.mapClickListener);
            }
        }

        // Runs outside the lock and even when setup was skipped, so subclasses must handle a null
        // map.
        applyToMap(googleMap);
    }

    abstract void applyToMap(GoogleMap googleMap);
}
