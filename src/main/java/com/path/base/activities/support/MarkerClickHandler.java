/*
 * Selects the place behind a tapped marker, moving the camera to it, and consumes the tap. A
 * marker with no place returns false, so the map's default marker handling runs.
 */
package com.path.base.activities.support;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.path.server.path.model2.FoursquarePlace;

class MarkerClickHandler implements GoogleMap.OnMarkerClickListener {
  final MapViewSupported mapController;
  MarkerClickHandler(MapViewSupported mapController) {
    this.mapController = mapController;
  }
  @Override
  public boolean onMarkerClick(Marker marker) {
    FoursquarePlace place = mapController.markerManager.getPlace(marker);
    if (place != null) {
      mapController.selectPlace(place, true);
      return true;
    }
    return false;
  }
}
