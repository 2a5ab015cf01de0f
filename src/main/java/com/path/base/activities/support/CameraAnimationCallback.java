/*
 * Clears the controller's animating flag when a camera animation ends, whether it finished or was
 * cancelled.
 */
package com.path.base.activities.support;

import com.google.android.gms.maps.GoogleMap;

class CameraAnimationCallback implements GoogleMap.CancelableCallback {
  final MapViewSupported mapController;
  CameraAnimationCallback(MapViewSupported mapController) {
    this.mapController = mapController;
  }
  @Override public void onFinish() { mapController.animating.set(false); }
  @Override public void onCancel() { mapController.animating.set(false); }
}
