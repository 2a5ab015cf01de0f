/*
 * The callbacks a map controller sends to its screen when the camera moves, a place is selected,
 * places are cleared or visibility changes.
 */
package com.path.base.activities.support;

import com.google.android.gms.maps.model.LatLng;
import com.path.server.path.model2.FoursquarePlace;

public interface MapPlaceListener {
  void onCameraMoved(LatLng newCenter, int radius, boolean shouldSearch);
  void onPlaceSelected(FoursquarePlace place);
  void onPlacesCleared();
  void onVisibilityChanged(int view_index, boolean updateBounds);
}
