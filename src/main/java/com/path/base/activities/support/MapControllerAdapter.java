/*
 * A no-op MapController: every method does nothing and getRadius returns 0. A subclass can
 * override only the calls it needs, or a screen can hold it where a real controller would go.
 */
package com.path.base.activities.support;

import android.location.Location;
import android.os.Bundle;

import com.path.server.path.model2.FoursquarePlace;

import java.util.Collection;

public class MapControllerAdapter implements MapController {

  @Override
  public void onSaveState(Bundle outState) {

  }

  @Override
  public float getRadius() {
    // Zero, unlike the 75 that MapViewSupported starts with.
    return 0;
  }

  @Override
  public void onPause() {

  }

  @Override
  public void onDestroy() {

  }

  @Override
  public void onRefresh() {

  }

  @Override
  public void moveCameraTo(double latitude, double longitude) {

  }

  @Override
  public void setMapVisibility(int visibility) {

  }

  @Override
  public void setPadding(int left, int top, int right, int bottom) {

  }

  @Override
  public void centerOnMyLocation() {

  }

  @Override
  public void onLocationChanged(Location location) {

  }

  @Override
  public void onRestoreState(Bundle savedInstanceState) {

  }

  @Override
  public void selectPlace(FoursquarePlace place, boolean moveCamera) {

  }

  @Override
  public void showPlaces(Collection<FoursquarePlace> places) {

  }

  @Override
  public void showPlacesFit(Collection<FoursquarePlace> places, boolean updateZoom) {

  }

  /**
   * Does nothing even after places were shown; fitting the camera to places exists only in
   * MapViewSupported.
   */
  @Override
  public void zoomToPlaces() {

  }

  @Override
  public void setUiEnabled(boolean isEnabled) {

  }

  @Override public void onStart() {}

  @Override
  public void setIconWidth(int width) {

  }
}
