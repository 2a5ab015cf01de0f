/*
 * Hides whether a real map backs the view: callers set location, padding, visibility, center and
 * Foursquare places through it, and the owner forwards host lifecycle events to the matching
 * methods, as MapsFragmentHelper does.
 */
package com.path.base.activities.support;

import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;
import com.path.server.path.model2.FoursquarePlace;

import java.util.Collection;

public interface MapViewHelper {
    public void setUserLocation(Location location);
    public void setPadding(int left, int top, int right, int bottom);
    public void setVisibility(int visibility);
    public float getZoom();

    public void setCenter(double latitude, double longitude);
    public void setPlaces(Collection<FoursquarePlace> place);
    public void addPlace(FoursquarePlace place, boolean fullVisible);
    public void addPlaces(Collection<FoursquarePlace> place, boolean fullVisible);

    public void onCreate(Bundle savedState);
    public void onResume();
    public void onPause();
    public void onStart();
    public void onDestroy();
    public void onSaveInstanceState(Bundle out);

    /**
     * Events reported back from the map: load completion, camera and zoom changes with a flag for
     * whether a gesture caused them, and taps on a place.
     */
    public interface Callbacks {
        public void onMapLoaded();
        public void onCameraMoved(LatLng center, int zoom, boolean byGesture);
        public void onZoomChanged(int zoom, boolean byGesture);
        public void onPlaceClicked(FoursquarePlace place);
    }
}
