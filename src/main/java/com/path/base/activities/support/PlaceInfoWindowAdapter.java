/*
 * Supplies the info window for place markers and keeps a two-way index between marker ids and
 * places. A single inflated popup is reused for every marker and refilled with that marker's title
 * and snippet each time it is shown.
 */
package com.path.base.activities.support;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.path.R;
import com.path.base.views.helpers.ViewBinder;
import com.path.server.path.model2.FoursquarePlace;

import java.util.HashMap;
import java.util.Map;

class PlaceInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    private TextView headlineView;
    private TextView subheadlineView;
    private ViewGroup popupView;

    /**
     * register and clear keep both maps in step. register overwrites existing entries, so
     * registering a place again points it at its newest marker.
     */
    final Map<String, FoursquarePlace> placesByMarkerId = new HashMap<>();
    final Map<String, Marker> markersByPlaceId = new HashMap<>();

    public PlaceInfoWindowAdapter(int resourceId, Activity activity) {
        popupView = (ViewGroup) LayoutInflater.from(activity).inflate(resourceId, null);
        headlineView = (TextView) popupView.findViewById(R.id.compose_place_map_popup_headline);
        subheadlineView = (TextView) popupView.findViewById(R.id.compose_place_map_popup_subheadline);
    }

    public Marker getMarker(String placeId) {
        return markersByPlaceId.get(placeId);
    }

    public FoursquarePlace getPlace(Marker marker) {
        // A null marker or an unregistered marker id gives null.
        return marker != null ? placesByMarkerId.get(marker.getId()) : null;
    }

    public void register(Marker marker, FoursquarePlace place) {
        placesByMarkerId.put(marker.getId(), place);
        markersByPlaceId.put(place.getId(), marker);
    }

    public void clear() {
        placesByMarkerId.clear();
        markersByPlaceId.clear();
    }

    @Override
    public View getInfoContents(Marker marker) {
        ViewBinder.setTextOrGone(headlineView, marker.getTitle());
        ViewBinder.setTextOrGone(subheadlineView, marker.getSnippet());
        return popupView;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null makes the map use its default window frame around the view from
        // getInfoContents.
        return null;
    }
}
