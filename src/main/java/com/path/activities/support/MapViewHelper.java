/*
 * Declares what a place-picking map view must support: lifecycle forwarding, padding, the current
 * location, and showing, adding, removing or clearing Foursquare place markers, with Callbacks
 * reporting the place chosen.
 */
package com.path.activities.support;

import android.location.Location;

import com.path.server.path.model2.FoursquarePlace;

import java.util.Collection;

import javax.annotation.Nullable;

public interface MapViewHelper {
    public interface Callbacks {
        void onPlaceSelected(FoursquarePlace place);
    }

    void onResume();
    void onPause();
    void onDestroy();
    void setMapPadding(int top, int bottom);
    void updateLocation(Location location);
    void showPlaces(@Nullable String selectedId, Collection<FoursquarePlace> places);
    void addPlace(FoursquarePlace place);
    void removePlace(FoursquarePlace place);
    void clearMarkers();
    void refreshMap();
    void setCenter(double latitude, double longitude);
}
