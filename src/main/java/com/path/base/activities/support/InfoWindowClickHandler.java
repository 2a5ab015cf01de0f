/*
 * Turns a tap on a marker's info window into a place selection. The marker is looked up to its
 * place and passed to notifySelected, which ignores markers with no place.
 */
package com.path.base.activities.support;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

class InfoWindowClickHandler implements GoogleMap.OnInfoWindowClickListener {
  final MapViewSupported mapController;
  InfoWindowClickHandler(MapViewSupported mapController) {
    this.mapController = mapController;
  }

  @Override
  public void onInfoWindowClick(Marker marker) {
    mapController.notifySelected(mapController.markerManager.getPlace(marker));
  }
}
