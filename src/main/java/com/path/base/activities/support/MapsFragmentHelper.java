/*
 * Builds a MapViewHelper for a fragment, choosing a real map or a stub, and relays fragment
 * lifecycle events to it. Each constructor stores one kind of starting state (coordinates, a
 * place, or a default minimum zoom with callbacks) and then registers this object as a lifecycle
 * callback through FragmentHelper. onViewCreated picks the matching factory, creates the helper
 * and calls its onCreate; until then mapViewHelper is null, so onStart, onResume, onPause and
 * onSaveInstanceState rely on the view having been created first. onDestroyView destroys the map
 * and unregisters the callback.
 */
package com.path.base.activities.support;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.MapFragment;
import com.path.base.util.FragmentHelper;
import com.path.base.util.GoogleAppHelper;
import com.path.base.views.ObservableRelativeLayout;
import com.path.server.path.model2.FoursquarePlace;

public class MapsFragmentHelper implements FragmentHelper.FragmentLifecycleCallback {
    Fragment fragment;
    /**
     * Set true just after onResume is forwarded and false just before onPause is forwarded.
     */
    boolean resumed;

    public boolean isResumed() {
        return resumed;
    }

    Activity activity;
    int mapFragmentId;
    private final int zoom;
    /**
     * Boxed so that null means no coordinates were given; only the coordinate constructor sets
     * them.
     */
    private Double latitude;
    private Double longitude;
    private FoursquarePlace place;
    /**
     * Only the third constructor sets this; the other two hand null callbacks to the map.
     */
    private MapViewHelper.Callbacks callbacks;
    /**
     * Default minimum zoom, used only when neither a place nor coordinates were given.
     */
    int defaultValue;

    private MapViewHelper mapViewHelper;

    ObservableRelativeLayout layout;

    public MapsFragmentHelper(Fragment fragment, ObservableRelativeLayout mapContainer, int mapFragmentId, double latitude, double longitude, int zoom) {
        this.zoom = zoom;
        this.latitude = latitude;
        this.longitude = longitude;

        init(fragment, mapContainer, mapFragmentId);
    }

    public MapsFragmentHelper(Fragment fragment, ObservableRelativeLayout mapContainer, int mapFragmentId, FoursquarePlace place, int zoom) {
        this.zoom = zoom;
        this.place = place;

        init(fragment, mapContainer, mapFragmentId);
    }

    public MapsFragmentHelper(Fragment fragment, ObservableRelativeLayout mapContainer, int mapFragmentId, int zoom, int defaultMinZoom, MapViewHelper.Callbacks callbacks) {
        this.zoom = zoom;
        this.callbacks = callbacks;
        this.defaultValue = defaultMinZoom;

        init(fragment, mapContainer, mapFragmentId);
    }

    private void init(Fragment fragment, ObservableRelativeLayout mapContainer, int mapFragmentId) {
        this.fragment = fragment;
        // Captured once; if the fragment is not yet attached this is null and every factory falls
        // back to the stub.
        this.activity = fragment.getActivity();
        this.layout = mapContainer;
        this.mapFragmentId = mapFragmentId;

        FragmentHelper.from(fragment).addCallback(this);
    }

    public MapViewHelper getMapViewHelper() {
        return mapViewHelper;
    }

    @Override
    public void onStart() {
        mapViewHelper.onStart();
    }

    @Override
    public void onResume() {
        mapViewHelper.onResume();
        resumed = true;
    }

    @Override
    public void onPause() {
        resumed = false;
        mapViewHelper.onPause();
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        final MapViewHelper mapViewHelper;
        // A place wins over coordinates, and coordinates win over the default-zoom form.
        if (place != null) {
            mapViewHelper = createMapViewHelper(activity, layout, callbacks, mapFragmentId, place, zoom);
        } else if (latitude != null && longitude != null) {
            mapViewHelper = createMapViewHelper(activity, layout, callbacks, mapFragmentId, latitude, longitude, zoom);
        } else {
            mapViewHelper = createMapViewHelper(activity, layout, callbacks, mapFragmentId, defaultValue, zoom);
        }
        mapViewHelper.onCreate(bundle);
        // Published only after onCreate so other lifecycle calls see an initialized helper.
        this.mapViewHelper = mapViewHelper;
    }

    @Override
    public void onDestroyView() {
        mapViewHelper.onDestroy();

        FragmentHelper.from(fragment).unregisterLifecycleCallback(this);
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

    public void onSaveInstanceState(Bundle outState) {
        this.mapViewHelper.onSaveInstanceState(outState);
    }

    private static MapViewHelper createMapViewHelper(Activity activity, ObservableRelativeLayout mapContainer, MapViewHelper.Callbacks callbacks, int mapFragmentId, double latitude, double longitude, int zoom) {
        // Uses the stub when the maps library is missing or the activity or container is null; the
        // MapFragment is looked up by id in the activity's fragment manager, not the fragment's
        // child manager.
        return GoogleAppHelper.hasMapsLibrary() && activity != null && mapContainer != null ?
                new MapViewSupported(activity, mapContainer, (MapFragment) activity.getFragmentManager().findFragmentById(mapFragmentId), callbacks, latitude, longitude, zoom) :
                new MapViewStub();
    }

    private static MapViewHelper createMapViewHelper(Activity activity, ObservableRelativeLayout mapContainer, MapViewHelper.Callbacks callbacks, int mapFragmentId, FoursquarePlace place, int zoom) {
        return GoogleAppHelper.hasMapsLibrary() && activity != null && mapContainer != null ?
                new MapViewSupported(activity, mapContainer, (MapFragment) activity.getFragmentManager().findFragmentById(mapFragmentId), callbacks, place, zoom) :
                new MapViewStub();
    }


    private static MapViewHelper createMapViewHelper(Activity activity, ObservableRelativeLayout mapContainer, MapViewHelper.Callbacks callbacks, int mapFragmentId, int defaultMinZoom, int zoom) {
        return GoogleAppHelper.hasMapsLibrary() && activity != null && mapContainer != null ?
                new MapViewSupported(activity, mapContainer, (MapFragment) activity.getFragmentManager().findFragmentById(mapFragmentId), callbacks, defaultMinZoom, zoom) :
                new MapViewStub();
    }

}
