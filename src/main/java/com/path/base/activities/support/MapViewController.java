/*
 * Ties a map to a fragment's lifecycle. It registers itself with the fragment's callback
 * dispatcher, builds a MapController when the view is created, and forwards start, resume, pause,
 * destroy and save-state calls to it. The controller is built from whatever the constructor
 * received: a place, a coordinate pair or a map fragment id. onStart, onResume, onPause, onDestroy
 * and saveState all use mapDelegate, which stays null until onViewCreated runs.
 */
package com.path.base.activities.support;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.path.base.util.FragmentCallbacks;
import com.path.base.util.FragmentLifecycle;
import com.path.base.util.MapIntentUtil;
import com.path.base.views.ObservableRelativeLayout;
import com.path.server.path.model2.FoursquarePlace;

public class MapViewController implements FragmentLifecycle {
    /**
     * Set by onStart and never cleared in this class, so it reports whether the map has been
     * started at least once.
     */
    boolean started;

    Fragment fragment;
    Activity activity;
    ObservableRelativeLayout layout;
    int mode;
    final private int sizeMode;

    private MapController mapDelegate;
    /**
     * Boxed so that null can mean no coordinates were given; onViewCreated relies on that to
     * choose the next source.
     */
    private Double latitude;
    private Double longitude;
    private MapPlaceListener listener;
    int resourceId;
    private FoursquarePlace place;

    public boolean isStarted() {
        return started;
    }

    public MapViewController(Fragment fragment, ObservableRelativeLayout viewGroup, int mode, double latitude, double longitude, int sizeMode) {
        this.sizeMode = sizeMode;
        this.latitude = latitude;
        this.longitude = longitude;
        init(fragment, viewGroup, mode);
    }

    public MapViewController(Fragment fragment, ObservableRelativeLayout viewGroup, int mode, double latitude, double longitude, int sizeMode, MapPlaceListener listener) {
        this.sizeMode = sizeMode;
        this.latitude = latitude;
        this.longitude = longitude;
        this.listener = listener;
        init(fragment, viewGroup, mode);
    }

    public MapViewController(Fragment fragment, ObservableRelativeLayout viewGroup, int mode, FoursquarePlace place, int sizeMode) {
        this.sizeMode = sizeMode;
        this.place = place;
        init(fragment, viewGroup, mode);
    }

    /**
     * Leaves place and both coordinates null, so onViewCreated falls through to building the map
     * from mapFragmentId.
     */
    public MapViewController(Fragment fragment, ObservableRelativeLayout viewGroup, int mode, int sizeMode, int mapFragmentId, MapPlaceListener listener) {
        this.sizeMode = sizeMode;
        this.listener = listener;
        resourceId = mapFragmentId;
        init(fragment, viewGroup, mode);
    }

    private void init(Fragment fragment, ObservableRelativeLayout viewGroup, int mode) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.layout = viewGroup;
        this.mode = mode;

        // This registration is what makes the lifecycle methods below get called; onDestroy
        // removes it again.
        FragmentCallbacks.dispatcherOf(fragment).addListener(this);
    }

    public MapController getDelegate() {
        return mapDelegate;
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onResume() {
        // Resume is forwarded to the controller as onRefresh.
        mapDelegate.onRefresh();
    }

    @Override
    public void onStart() {
        mapDelegate.onStart();
        started = true;
    }

    @Override
    public void onPause() {
        mapDelegate.onPause();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        MapController mapDelegate = null;
        // The priority is place, then both coordinates, then resourceId, which stays 0 when no id
        // constructor was used.
        if (place != null){
            mapDelegate = createMapFromPlace(fragment, layout, listener, mode, place, sizeMode);
        }
        else if (latitude != null && longitude != null){
            mapDelegate = createMapFromCoords(fragment, layout, listener, mode, latitude, longitude, sizeMode);
        }
        else {
            mapDelegate = createMapFromId(fragment, layout, listener, mode, resourceId, sizeMode);
        }

        // State is restored into the new controller before the controller is stored in the field.
        mapDelegate.onRestoreState(savedInstanceState);
        this.mapDelegate = mapDelegate;
    }

    @Override
    public void onDestroy() {
        // The controller is destroyed first; unregistering afterwards stops any further lifecycle
        // calls from reaching this object.
        mapDelegate.onDestroy();
        FragmentCallbacks.dispatcherOf(fragment).removeListener(this);
    }

    @Override
    public boolean isReadyToClose() {
        return false;
    }

    @Override
    public void onDestroyView() {

    }

    public void saveState(Bundle outState) {
        mapDelegate.onSaveState(outState);
    }

    private static MapController createMapFromCoords(Fragment fragment, ObservableRelativeLayout layout, MapPlaceListener listener, int mode, double latitude, double longitude, int sizeMode) {
        // Each factory returns a MapControllerAdapter when maps are unavailable or the fragment or
        // layout is null, so onViewCreated always gets a non-null controller.
        if (MapIntentUtil.isGoogleMapsAvailable() && fragment != null && layout != null) {
            return new MapViewSupported(fragment, layout, mode, listener, latitude, longitude, sizeMode);
        } else {
            return new MapControllerAdapter();
        }
    }

    private static MapController createMapFromPlace(Fragment fragment, ObservableRelativeLayout layout, MapPlaceListener listener, int mode, FoursquarePlace place, int sizeMode) {
        if (MapIntentUtil.isGoogleMapsAvailable() && fragment != null && layout != null) {
            return new MapViewSupported(fragment, layout, mode, listener, place, sizeMode);
        } else {
            return new MapControllerAdapter();
        }
    }

    private static MapController createMapFromId(Fragment fragment, ObservableRelativeLayout layout, MapPlaceListener listener, int mode, int mapFragmentId, int sizeMode) {
        if (MapIntentUtil.isGoogleMapsAvailable() && fragment != null && layout != null) {
            return new MapViewSupported(fragment, layout, mode, listener, mapFragmentId, Integer.valueOf(sizeMode));
        } else {
            return new MapControllerAdapter();
        }
    }
}
