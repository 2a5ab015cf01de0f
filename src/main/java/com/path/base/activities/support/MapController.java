/*
 * The contract a screen uses to drive a place map. It covers lifecycle forwarding (save, restore,
 * start, pause, destroy), camera moves, padding, visibility, location updates, and showing and
 * selecting places. MapViewSupported implements it over a framework MapFragment, and
 * MapControllerAdapter gives empty defaults.
 */
package com.path.base.activities.support;

import android.location.Location;
import android.os.Bundle;

import com.path.server.path.model2.FoursquarePlace;

import java.util.Collection;

public interface MapController {
  void onSaveState(Bundle outState);
  void onPause();
  void onDestroy();
  void onRefresh();

  void moveCameraTo(double latitude, double longitude);
  void setMapVisibility(int visibility);
  void setPadding(int left, int top, int right, int bottom);
  void centerOnMyLocation();
  void onLocationChanged(Location location);
  void onRestoreState(Bundle savedInstanceState);
  void selectPlace(FoursquarePlace place, boolean moveCamera);

  void showPlaces(Collection<FoursquarePlace> places);
  void showPlacesFit(Collection<FoursquarePlace> places, boolean updateZoom);
  /**
   * Fits the camera to the places last shown.
   */
  void zoomToPlaces();
  void setUiEnabled(boolean isEnabled);

  void onStart();
  void setIconWidth(int width);
  float getRadius();
}
