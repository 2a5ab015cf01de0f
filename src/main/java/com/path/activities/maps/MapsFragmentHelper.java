/*
 * Creates a map view centred on either a place or a latitude and longitude pair inside a fragment,
 * and drives it through that fragment's lifecycle. The constructors record the target and register
 * the helper with FragmentHelper. onViewCreated chooses a real map view or a stub, and later
 * start, resume, pause and destroy calls forward to whichever was made. The resumed flag is set on
 * the first onResume and never cleared here, so callers can tell whether the map has been resumed
 * at least once.
 */
package com.path.activities.maps;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.MapFragment;
import com.path.base.activities.support.MapViewHelper;
import com.path.base.activities.support.MapViewStub;
import com.path.base.activities.support.MapViewSupported;
import com.path.base.util.FragmentHelper;
import com.path.base.util.GoogleAppHelper;
import com.path.base.views.ObservableRelativeLayout;
import com.path.server.path.model2.FoursquarePlace;

/**
 * Wraps a map view for one fragment and forwards that fragment's lifecycle calls to it. The map
 * view exists only after onViewCreated, so onStart, onResume, onPause and onDestroyView calls that
 * arrive before it are skipped.
 */
public class MapsFragmentHelper implements FragmentHelper.FragmentLifecycleCallback {
    int mapViewId;
    private final int zoomLevel;
    private double latitude;
    private double longitude;
    /**
     * Non-null only with the place constructor; when set it takes precedence over latitude and
     * longitude.
     */
    private FoursquarePlace place;
    private MapViewHelper mapViewHelper;

    Fragment fragment;
    Activity activity;
    ObservableRelativeLayout mapLayout;
    /**
     * Set by onResume even when no map view exists yet.
     */
    boolean resumed;

    public boolean isResumed() {
        return resumed;
    }

    public MapsFragmentHelper(Fragment fragment, ObservableRelativeLayout mapLayout, int mapViewId, double latitude, double longitude, int zoomLevel) {
        this.zoomLevel = zoomLevel;
        this.latitude = latitude;
        this.longitude = longitude;
        setUpFragment(fragment, mapLayout, mapViewId);
    }

    public MapsFragmentHelper(Fragment fragment, ObservableRelativeLayout mapLayout, int mapViewId, FoursquarePlace place, int zoomLevel) {
        this.zoomLevel = zoomLevel;
        this.place = place;
        setUpFragment(fragment, mapLayout, mapViewId);
    }

    private void setUpFragment(Fragment fragment, ObservableRelativeLayout mapLayout, int mapViewId) {
        this.fragment = fragment;
        // Captured once here; if the fragment is not attached this is null, and onViewCreated then
        // falls back to a stub.
        this.activity = fragment.getActivity();
        this.mapLayout = mapLayout;
        this.mapViewId = mapViewId;
        // Registration lets later fragment lifecycle calls reach this helper. A caller whose
        // fragment view already exists has to call onViewCreated and onResume itself.
        FragmentHelper.from(fragment).addCallback(this);
    }

    public MapViewHelper getMapViewHelper() { return mapViewHelper; }

    @Override
    public void onStart() {
        if (mapViewHelper != null) {
            mapViewHelper.onStart();
        }
    }

    @Override
    public void onResume() {
        if (mapViewHelper != null) {
            mapViewHelper.onResume();
        }
        // Set whether or not a map view was forwarded the call.
        resumed = true;
    }

    @Override
    public void onPause() {
        if (mapViewHelper != null) {
            mapViewHelper.onPause();
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onViewCreated(View fragmentView, Bundle savedInstanceState) {
        // The place constructor leaves latitude and longitude at 0.0, so the null check on place
        // picks the matching factory.
        MapViewHelper mapViewHelper;
        if (place != null) {
            mapViewHelper = MapsFragmentHelper.createMapViewHelper(activity, mapLayout, null, mapViewId, place, zoomLevel);
        } else {
            mapViewHelper = MapsFragmentHelper.createMapViewHelper(activity, mapLayout, null, mapViewId, latitude, longitude, zoomLevel);
        }
        // savedInstanceState may be null; PlaceFragment passes null when it creates the helper
        // after a load.
        mapViewHelper.onCreate(savedInstanceState);
        this.mapViewHelper = mapViewHelper;
    }

    @Override
    public void onDestroyView() {
        if (mapViewHelper != null) {
            // The field is not cleared, so later onPause or onResume calls still reach the
            // destroyed map view.
            mapViewHelper.onDestroy();
        }
    }

    @Override
    public void onAttach(Activity activity) {

    }

    @Override
    public void onDetach() {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    private static MapViewHelper createMapViewHelper(Activity activity, ObservableRelativeLayout mapLayout, MapViewHelper.Callbacks callbacks, int mapViewId, double latitude, double longitude, int zoomLevel) {
        // Falls back to MapViewStub when the maps library is missing or the activity or layout is
        // null. Otherwise the map fragment is looked up by mapViewId in the activity's platform
        // FragmentManager.
        if (GoogleAppHelper.hasMapsLibrary() && activity != null && mapLayout != null) {
            MapFragment mapFragment = (MapFragment)activity.getFragmentManager().findFragmentById(mapViewId);
            return new MapViewSupported(activity, mapLayout, mapFragment, callbacks, latitude, longitude, zoomLevel);
        } else {
            return new MapViewStub();
        }
    }

    /**
     * Uses the same fallback conditions and lookup as the coordinate version, but centres on the
     * place.
     */
    private static MapViewHelper createMapViewHelper(Activity activity, ObservableRelativeLayout mapLayout, MapViewHelper.Callbacks callbacks, int mapViewId, FoursquarePlace place, int zoomLevel) {
        if (GoogleAppHelper.hasMapsLibrary() && activity != null && mapLayout != null) {
            MapFragment mapFragment = (MapFragment)activity.getFragmentManager().findFragmentById(mapViewId);
            return new MapViewSupported(activity, mapLayout, mapFragment, callbacks, place, zoomLevel);
        } else {
            return new MapViewStub();
        }
    }
}
