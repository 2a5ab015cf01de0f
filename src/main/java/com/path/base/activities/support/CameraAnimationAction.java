/*
 * A queued map action that animates the camera with the given update over 300 ms. It marks the
 * controller as animating until CameraAnimationCallback clears the flag on finish or cancel.
 */
package com.path.base.activities.support;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.path.common.util.Logger;

class CameraAnimationAction extends MapReadyCallback {
  final MapViewSupported mapController;
  final CameraUpdate update;
  final boolean animate;

  CameraAnimationAction(MapViewSupported mapController, MapViewSupported mapView, CameraUpdate update, boolean animate) {
    super(mapView);
    this.mapController = mapController;
    this.update = update;
    this.animate = animate;
  }

  @Override
  void applyToMap(GoogleMap googleMap) {
    try {
      if (googleMap != null && update != null) {
        // Both flags are set before animateCamera, so they are already in place when its callback
        // fires.
        mapController.animateRequested.set(animate);
        mapController.animating.set(true);
        googleMap.animateCamera(update, 300, mapController.cameraCallback);
      }
    } catch (Throwable e) {
      Logger.log(e, "Error occurred while attempting to animate map");
      // A call that throws never reaches the callback, so the animating flag is cleared here
      // instead.
      mapController.animating.set(false);
    }
  }
}
