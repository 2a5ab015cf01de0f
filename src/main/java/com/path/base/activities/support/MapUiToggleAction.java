/*
 * A queued map action that turns all map gestures on or off once the GoogleMap exists. A null map
 * is skipped, so the toggle is not applied later.
 */
package com.path.base.activities.support;

import com.google.android.gms.maps.GoogleMap;

class MapUiToggleAction extends MapReadyCallback {
  final MapViewSupported mapController;
  final boolean enabled;

  MapUiToggleAction(MapViewSupported mapController, MapViewSupported mapView, boolean enabled) {
    super(mapView);
    this.mapController = mapController;
    this.enabled = enabled;
  }

  @Override
  void applyToMap(GoogleMap googleMap) {
    if (googleMap != null) {
      googleMap.getUiSettings().setAllGesturesEnabled(enabled);
    }
  }
}
