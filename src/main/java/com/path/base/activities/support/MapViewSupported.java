/*
 * Drives a MapFragment for place screens through two interfaces: MapController for fragment
 * screens and MapViewHelper for activity screens, whose methods forward to the MapController ones.
 * Camera, marker, padding and UI work is wrapped in a MapReadyCallback subclass and handed to
 * runWhenMapReady. That method applies it at once on the main thread when googleMap is set, and
 * otherwise defers it through getMapAsync. Camera target, zoom and the highlighted place live in a
 * serializable MapSavedState, updated on pause and save and copied back on restore. The small
 * listener classes work on this object's fields: animating flags for camera moves, markerManager
 * for marker-to-place lookup, and highlightedPlaceId for the selection.
 */
package com.path.base.activities.support;

import android.app.Activity;
import android.content.res.Resources;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.path.R;
import com.path.base.App;
import com.path.base.util.ThreadUtil;
import com.path.base.views.ObservableRelativeLayout;
import com.path.server.path.model2.FoursquarePlace;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Wraps a MapFragment, queues map work until the GoogleMap is available, and keeps camera
 * and selection state across pause and recreation.
 */
public class MapViewSupported implements MapController, MapViewHelper {
  static final String PLACE_MARKER_RES_ID = Integer.toString(R.drawable.place_marker_default);
  private Fragment parentFragment;
  private FragmentManager fragmentManager;
  MapFragment mapFragment;
  private ObservableRelativeLayout overlayLayout;

  /**
   * runWhenMapReady reads this to choose between applying an action at once and deferring it;
   * onDestroy nulls it.
   */
  GoogleMap googleMap;
  /**
   * The id of the place whose info window is open. It is saved into MapSavedState, and selecting
   * the same id again clears it.
   */
  String highlightedPlaceId;

  /**
   * Only its keys are read here, by hasPlace.
   */
  final Map<String, Set<FoursquarePlace>> placesByKey = new ConcurrentHashMap<String, Set<FoursquarePlace>>();
  final GoogleMap.OnMarkerClickListener markerClickListener = new MarkerClickHandler(this);

  float pendingZoom = -1;
  CameraPosition cameraPosition = null;
  /**
   * Returned by getRadius; this class never assigns it after the initializer.
   */
  float radius = 75f;
  /**
   * Set by CameraAnimationAction before animateCamera, and cleared by CameraAnimationCallback or
   * by a call that throws.
   */
  final AtomicBoolean animating = new AtomicBoolean(false);
  final AtomicBoolean animateRequested = new AtomicBoolean(false);
  GoogleMap.CancelableCallback cameraCallback = new CameraAnimationCallback(this);
  final GoogleMap.OnInfoWindowClickListener infoWindowListener = new InfoWindowClickHandler(this);
  /**
   * Any tap on the map background drops the current selection.
   */
  final GoogleMap.OnMapClickListener mapClickListener = this::clearSelectionOnMove;

  final MapMode mode;
  final MarkerIconCache markerRegistry;
  final PlaceInfoWindowAdapter markerManager;
  final MyLocationSource overlayController;
  /**
   * Pixels kept around fitted bounds: half the place icon size plus the bounds padding dimension,
   * until setIconWidth replaces it.
   */
  int padding;
  /**
   * The places last passed to showPlacesFit; zoomToPlaces and addPlaces build on it. It stays
   * empty until the first call.
   */
  private Collection<FoursquarePlace> shownPlaces = Collections.emptyList();

  final MapSavedState savedState;
  /**
   * Null when no listener was given, or after onDestroy; notifySelected checks for that.
   */
  MapPlaceListener placeListener;

  public enum MapMode { MY_LOCATION, SIMPLE_MAP }

  /**
   * Camera target, zoom, bearing, tilt, the follow-location flag and the highlighted id. It is
   * serializable so onSaveState can put it in a Bundle.
   */
  static class MapSavedState implements Serializable {
    private double lat, lng;
    float zoom;
    private float bearing, tilt;
    /**
     * Used by resetToDefault, centerOnMyLocation and selectPlaceAt. copyFrom does not copy it, so
     * a restore keeps the constructor's value.
     */
    float initialZoom = 18f;
    boolean shouldCenterToMyLocation;
    private String highlightedPlaceId;

    @SuppressWarnings("SameParameterValue")
    public MapSavedState copyFrom(MapSavedState mapState) {
      // A null state, as when the Bundle lacks the key, leaves every field unchanged.
      if (mapState != null) {
        lat = mapState.lat;
        lng = mapState.lng;
        zoom = mapState.zoom;
        bearing = mapState.bearing;
        tilt = mapState.tilt;
        shouldCenterToMyLocation = mapState.shouldCenterToMyLocation;
        highlightedPlaceId = mapState.highlightedPlaceId;
      }
      return this;
    }

    /**
     * position must be non-null; its target supplies lat and lng.
     */
    public MapSavedState updateFrom(CameraPosition position, boolean shouldCenterOnLocation, String highlightedPlaceId) {
      lat = position.target.latitude;
      lng = position.target.longitude;
      zoom = position.zoom;
      bearing = position.bearing;
      tilt = position.tilt;
      shouldCenterToMyLocation = shouldCenterOnLocation;
      this.highlightedPlaceId = highlightedPlaceId;
      return this;
    }

    public MapSavedState() {
      // A new state starts at the last known location, or at fixed fallback coordinates when there
      // is none.
      resetToDefault();
    }

    public MapSavedState resetToDefault() {
      Location location = App.getInstance().getLastLocation();
      lat = location != null ? location.getLatitude() : 15.1680742;
      lng = location != null ? location.getLongitude() : 117.3507118;
      // Field initializers run before the constructor body, so a fresh object gets 18 here.
      zoom = initialZoom;
      bearing =  0;
      tilt = 0;
      shouldCenterToMyLocation = true;
      highlightedPlaceId = null;

      return this;
    }

    public void applyTo(GoogleMap googleMap) {
      // moveCamera does not animate, so the map jumps straight to the saved view.
      googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
          .target(new LatLng(lat, lng)).zoom(zoom).bearing(bearing).tilt(tilt).build()));
    }

    public String getHighlightedPlaceId() {
      return highlightedPlaceId;
    }
  }

  /**
   * The tapped position is ignored.
   */
  private void clearSelectionOnMove(LatLng latLng) {
    clearSelection();
  }

  public MapViewSupported(Fragment parentFragment,
                          ObservableRelativeLayout overlayLayout,
                          int mapFragmentId,
                          MapPlaceListener placeListener,
                          FoursquarePlace place, int zoomLevel) {
    // SIMPLE_MAP with marker resource 0, which selects the default popup layout.
    this(parentFragment, overlayLayout, mapFragmentId, placeListener, MapMode.SIMPLE_MAP, 0, zoomLevel);
    // Runs after the main constructor, so the place replaces the last-location default. Bearing
    // and tilt become 0, following is off, and place must be non-null.
    savedState.updateFrom(new CameraPosition(new LatLng(place.lat, place.lng), zoomLevel, 0f, 0f), false, null);
  }

  public MapViewSupported(Fragment parentFragment,
                          ObservableRelativeLayout overlayLayout,
                          int mapFragmentId,
                          MapPlaceListener placeListener, double lat, double lng, int zoomLevel) {
    this(parentFragment, overlayLayout, mapFragmentId, placeListener, MapMode.SIMPLE_MAP, 0, zoomLevel);
    savedState.updateFrom(new CameraPosition(new LatLng(lat, lng), zoomLevel, 0f, 0f), false, null);
  }

  public MapViewSupported(Fragment parentFragment,
                          ObservableRelativeLayout overlayLayout,
                          int mapFragmentId,
                          MapPlaceListener placeListener,
                          int placeMarkerResId,
                          Integer initialZoomLevel) {
    // Keeps the camera target from the last known location. A null initialZoomLevel keeps zoom 18.
    this(parentFragment, overlayLayout, mapFragmentId, placeListener, MapMode.MY_LOCATION, placeMarkerResId, initialZoomLevel);
  }

  /**
   * A map in an activity's framework MapFragment, for screens that forward their lifecycle through
   * MapViewHelper; the camera starts on the coordinates at the zoom level.
   */
  public MapViewSupported(Activity activity,
                          ObservableRelativeLayout overlayLayout,
                          MapFragment mapFragment,
                          MapViewHelper.Callbacks callbacks,
                          double lat, double lng, int zoomLevel) {
    this(activity, overlayLayout, mapFragment, callbacks, MapMode.SIMPLE_MAP, zoomLevel);
    savedState.updateFrom(new CameraPosition(new LatLng(lat, lng), zoomLevel, 0f, 0f), false, null);
  }

  /**
   * As above, with the camera on the place.
   */
  public MapViewSupported(Activity activity,
                          ObservableRelativeLayout overlayLayout,
                          MapFragment mapFragment,
                          MapViewHelper.Callbacks callbacks,
                          FoursquarePlace place, int zoomLevel) {
    this(activity, overlayLayout, mapFragment, callbacks, MapMode.SIMPLE_MAP, zoomLevel);
    savedState.updateFrom(new CameraPosition(new LatLng(place.lat, place.lng), zoomLevel, 0f, 0f), false, null);
  }

  /**
   * A map that follows the user's location, starting at the zoom level; it cannot be zoomed out
   * below minZoom.
   */
  public MapViewSupported(Activity activity,
                          ObservableRelativeLayout overlayLayout,
                          MapFragment mapFragment,
                          MapViewHelper.Callbacks callbacks,
                          int minZoom, int zoomLevel) {
    this(activity, overlayLayout, mapFragment, callbacks, MapMode.MY_LOCATION, zoomLevel);
    // googleMap is still null here, so runWhenMapReady defers this action, or drops it if
    // mapFragment is null.
    runWhenMapReady(new MinZoomCallback(this, minZoom));
  }

  private MapViewSupported(Activity activity,
                           ObservableRelativeLayout overlayLayout,
                           MapFragment mapFragment,
                           MapViewHelper.Callbacks callbacks,
                           MapMode mode,
                           int zoomLevel) {
    this.fragmentManager = activity.getFragmentManager();
    this.mapFragment = mapFragment;
    // Wraps the helper callbacks so that calls made on the shared MapPlaceListener reach them.
    this.placeListener = callbacks != null ? new HelperCallbacksListener(this, callbacks) : null;
    this.overlayLayout = overlayLayout;
    this.savedState = new MapSavedState();
    // Both the current zoom and the reset zoom take the given level.
    savedState.zoom = zoomLevel;
    savedState.initialZoom = zoomLevel;
    this.mode = mode;
    this.markerRegistry = new MarkerIconCache();
    markerManager = new PlaceInfoWindowAdapter(R.layout.compose_place_map_popup, activity);
    overlayController = new MyLocationSource();

    Resources res = App.getInstance().getResources();
    // Example: a 48 px icon and 16 px of bounds padding give 24 + 16 = 40 px around fitted bounds.
    this.padding = res.getDimensionPixelSize(R.dimen.place_icon_size) / 2 + res.getDimensionPixelSize(R.dimen.place_map_bounds_padding);

    if (callbacks != null) {
      // Queued like any other map work, so the screen hears of the map only once it is ready.
      runWhenMapReady(new MapLoadedCallback(this, callbacks));
    }
  }

  private MapViewSupported(Fragment parentFragment,
                          ObservableRelativeLayout overlayLayout,
                          int mapFragmentId,
                          MapPlaceListener placeListener,
                          MapMode mode,
                          int placeMarkerResId,
                          Integer initialZoomLevel) {
    this.parentFragment = parentFragment;
    // The parent must already be attached; otherwise getActivity() returns null and this throws.
    findMapFragment(parentFragment, mapFragmentId);

    this.placeListener = placeListener;
    this.overlayLayout = overlayLayout;
    this.savedState = new MapSavedState();

    if (initialZoomLevel != null) {
      savedState.zoom = initialZoomLevel;
      savedState.initialZoom = initialZoomLevel;
    }

    this.mode = mode;
    this.markerRegistry = new MarkerIconCache();

    // A nonzero placeMarkerResId is used as the info window layout; 0 picks the default popup.
    int overlayPopup = placeMarkerResId == 0 ? R.layout.compose_place_map_popup : placeMarkerResId;
    markerManager = new PlaceInfoWindowAdapter(overlayPopup, parentFragment.getActivity());

    overlayController = new MyLocationSource();

    Resources res = App.getInstance().getResources();
    this.padding = res.getDimensionPixelSize(R.dimen.place_icon_size) / 2 + res.getDimensionPixelSize(R.dimen.place_map_bounds_padding);
  }

  private void findMapFragment(Fragment parentFragment, int mapFragmentId) {
    // The map fragment of play-services-maps 17 on the support library's class path is the
    // framework MapFragment, kept by the activity's fragment manager for show and hide.
    FragmentManager fm = parentFragment.getActivity().getFragmentManager();
    this.fragmentManager = fm;
    // Null when the id is not found, which makes runWhenMapReady drop all map work. The cast
    // throws if the id names another fragment type.
    this.mapFragment = (MapFragment) fm.findFragmentById(mapFragmentId);
  }

  @Override
  public void onRestoreState(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      // Uses the same key that onSaveState writes.
      savedState.copyFrom((MapSavedState)savedInstanceState.getSerializable("MapViewSupportedFragmentTag"));
    }
    // Read even without a Bundle, so on a fresh start it takes the state's null.
    this.highlightedPlaceId = savedState.getHighlightedPlaceId();

    if (overlayLayout != null) {
      // Any touch on the overlay stops following the user's location, but the touch is never
      // consumed.
      overlayLayout.setOnInterceptTouchListener((vg, ev) -> onInterceptTouch(vg, ev));
    }
    // Queued only after the saved state has been copied in.
    runWhenMapReady(new MapCameraCallback(this, this));
  }

  private boolean onInterceptTouch(ViewGroup vg, MotionEvent ev) {
    overlayController.setCenterOnLocation(false);
    return false;
  }

  @Override
  public void onStart() {
    runWhenMapReady(new MapSetupCallback(this, this));
  }

  @Override
  public void onPause() {
    // Saved first, so the follow flag and camera are recorded before location display is turned
    // off.
    saveCameraState();
    overlayController.disableMyLocation(googleMap);
  }

  @Override
  public void onDestroy() {
    // Once mapFragment is null, later runWhenMapReady calls return without doing anything.
    overlayController.reset();
    if (googleMap != null) {
      googleMap.clear();
    }
    googleMap = null;
    mapFragment = null;
    if (overlayLayout != null) {
      overlayLayout.setOnInterceptTouchListener(null);
    }
    overlayLayout = null;
    placeListener = null;
    highlightedPlaceId = null;
    parentFragment = null;
  }

  @Override
  public void onSaveState(Bundle outState) {
    saveCameraState();
    // Must use the same key that onRestoreState reads.
    outState.putSerializable("MapViewSupportedFragmentTag", savedState);
  }

  @Override
  public void onRefresh() {
    // no-op
  }

  @Override
  public void onLocationChanged(Location location) {
    overlayController.updateLocation(this, location);
  }

  @Override
  public void showPlaces(Collection<FoursquarePlace> places) {
    showPlacesFit(places, false);
  }

  @Override
  public void showPlacesFit(Collection<FoursquarePlace> places, boolean updateBounds) {
    // Stored before the markers are queued, so zoomToPlaces and addPlaces see the new list even if
    // the map is not ready yet.
    shownPlaces = places;
    runWhenMapReady(new PlaceMarkersCallback(this, this, places, updateBounds));
  }

  /**
   * Fits the camera to the places last handed to showPlaces, keeping the marker padding.
   */
  @Override
  public void zoomToPlaces() {
    LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
    // LatLngBounds.Builder.build throws when nothing was included, so an empty list leaves the
    // camera unchanged.
    int count = 0;
    for (FoursquarePlace place : shownPlaces) {
      boundsBuilder.include(new LatLng(place.lat, place.lng));
      count++;
    }
    if (count > 0) {
      // Example: two places with padding 40 are both fitted in view, with 40 px to spare at each
      // edge, and the move is animated.
      animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), padding), true);
    }
  }

  boolean hasPlace(String id) {
    return placesByKey.containsKey(id);
  }

  @Override
  public void selectPlace(FoursquarePlace place, boolean moveCamera) {
    // Selecting the highlighted place again closes it instead, so a second tap on the same marker
    // toggles it off; place must be non-null.
    if (highlightedPlaceId != null && highlightedPlaceId.equals(place.getId())) {
      clearSelection();
    } else {
      selectPlaceDetail(place, moveCamera, false);
    }
  }

  /**
   * With clearFlags the camera goes to initialZoom; without it no zoom is passed.
   */
  public void selectPlaceDetail(FoursquarePlace place, boolean moveCamera, boolean clearFlags) {
    if (moveCamera) {
      selectPlaceAt(place.getId(), place.lat, place.lng, clearFlags);
    } else {
      selectPlaceAt(place.getId(), null, null, clearFlags);
    }
  }

  /**
   * Hides the info window if its marker still exists, then forgets the id either way.
   */
  public void clearSelection() {
    if (highlightedPlaceId != null) {
      Marker marker = markerManager.getMarker(highlightedPlaceId);
      if (marker != null) {
        marker.hideInfoWindow();
      }
    }
    highlightedPlaceId = null;
  }

  @Override
  public void moveCameraTo(double lat, double lon) {
    moveCamera(lat, lon, false);
  }

  public void moveCamera(final double lat, final double lon, final boolean animate) {
    moveCamera(lat, lon, null, animate);
  }

  /**
   * A null zoom is passed on to CameraMoveCallback as is.
   */
  public void moveCamera(double lat, double lon, Float zoom, boolean animate) {
    runWhenMapReady(new CameraMoveCallback(this, this, zoom, lat, lon, animate));
  }

  @Override
  public void setMapVisibility(final int visibility) {
    if (overlayLayout == null || fragmentManager == null || mapFragment == null) {
      // UI already destroyed
      return;
    }

    final View view = overlayLayout;
    if (visibility == View.VISIBLE) {
      // commitAllowingStateLoss can run after the activity has saved its state, where commit would
      // throw.
      fragmentManager.beginTransaction().show(mapFragment).commitAllowingStateLoss();
    } else {
      fragmentManager.beginTransaction().hide(mapFragment).commitAllowingStateLoss();
    }

    // The overlay gets the same visibility as the map fragment.
    view.setVisibility(visibility);
  }

  @Override
  public void setPadding(final int left, final int top, final int right, final int bottom) {
    runWhenMapReady(new MapPaddingCallback(this, this, left, top, right, bottom));
  }

  /**
   * Half the distance in meters between two opposite corners of the visible region, or -1 with no
   * map. Example: a 2001.7 m diagonal is cast to 2001, then halved to 1000.
   */
  public int getVisibleRadius() {
    if (googleMap == null) {
      return -1;
    }
    LatLng ne = googleMap.getProjection().getVisibleRegion().nearLeft;
    LatLng so = googleMap.getProjection().getVisibleRegion().farRight;

    Location neLoc = new Location("");
    neLoc.setLatitude(ne.latitude);
    neLoc.setLongitude(ne.longitude);

    Location soLoc = new Location("");
    soLoc.setLatitude(so.latitude);
    soLoc.setLongitude(so.longitude);

    return (int)neLoc.distanceTo(soLoc) / 2;
  }

  @Override
  public float getRadius() {
    return radius;
  }

  @Override
  public void centerOnMyLocation() {
    // Zooms back to initialZoom and turns following on. With no known location the camera stays
    // put, but following is still switched on.
    clearSelection();
    moveToLocation(overlayController.getLastLocation(), savedState.initialZoom, true);
    overlayController.setCenterOnLocation(true);
  }

  public void hidePlaceOverlay() {
    // Only stops following the location; markers and selection are left as they are.
    overlayController.setCenterOnLocation(false);
  }

  /**
   * Without a fragment the callback is dropped. Without a map it is queued on the fragment's async
   * getter from the main thread; from other threads it is always posted to the front of the main
   * queue. Otherwise it runs at once.
   */
  static void runWhenMapReady(MapReadyCallback cb) {
    // noinspection ConstantConditions
    if (cb.mapView.mapFragment == null) {
      return;
    }
    // Off the main thread the map is never touched directly, even when it exists; runNow asks
    // getMapAsync again from the main thread.
    if (cb.mapView.googleMap == null || !ThreadUtil.isMainThread()) {
      if (ThreadUtil.isMainThread()) {
        cb.mapView.mapFragment.getMapAsync(cb);
      } else {
        // pass through messaging queue
        ThreadUtil.postAtFront(() -> runNow(cb));
      }
    } else {
      // Runs synchronously, so the action is done before runWhenMapReady returns.
      cb.applyToMap(cb.mapView.googleMap);
    }
  }

  private static void runNow(MapReadyCallback cb) {
    // Checked again because onDestroy may run before the posted message does.
    if (cb.mapView.mapFragment != null) {
      cb.mapView.mapFragment.getMapAsync(cb);
    }
  }

  @Override
  public void setUiEnabled(boolean uiEnabled) {
    runWhenMapReady(new MapUiToggleAction(this, this, uiEnabled));
  }

  @Override
  public void setIconWidth(int iconWidth) {
    // Replaces the computed padding with the raw width, and fitted bounds use that value from then
    // on.
    this.padding = iconWidth;
  }

  boolean selectPlaceAt(String placeId, Float lat, Float lng, boolean clearFlags) {
    // Without a map nothing changes, including highlightedPlaceId.
    if (googleMap == null) {
      return false;
    }
    // Selecting a place stops following the location.
    overlayController.setCenterOnLocation(false);
    highlightedPlaceId = placeId;
    Marker marker = markerManager.getMarker(placeId);
    boolean isPlacePresent = marker != null;
    if (isPlacePresent) {
      marker.showInfoWindow(); // show info
    }

    // The camera moves only when the marker exists and coordinates were given. A false result
    // still leaves the id recorded.
    if (isPlacePresent && lat != null && lng != null) {
      if (clearFlags) {
        moveCamera(lat, lng, savedState.initialZoom, true);
      } else {
        moveCamera(lat, lng, true);
      }
    }
    return isPlacePresent;
  }

  private void moveToLocation(Location location, Float zoom, boolean animate) {
    // A null location is ignored.
    if (location != null) {
      moveCamera(location.getLatitude(), location.getLongitude(), zoom, animate);
    }
  }

  void animateCamera(CameraUpdate update, boolean animate) {
    runWhenMapReady(new CameraAnimationAction(this, this, update, animate));
  }

  void notifySelected(FoursquarePlace place) {
    // Drops the call both when there is no listener and when a marker had no place.
    if (placeListener != null && place != null) {
      placeListener.onPlaceSelected(place);
    }
  }

  private void saveCameraState() {
    // Without a map the earlier snapshot is kept, so pausing before the map loads keeps the
    // constructor's or the restored values.
    if (googleMap != null) {
      savedState.updateFrom(
          googleMap.getCameraPosition(),
          overlayController.centerOnLocation,
          highlightedPlaceId
      );
    }
  }


  // MapViewHelper: the same map operations under the names the helper's screens use.

  @Override
  public void setUserLocation(Location location) {
    onLocationChanged(location);
  }

  @Override
  public void setVisibility(int visibility) {
    setMapVisibility(visibility);
  }

  @Override
  public float getZoom() {
    // Falls back to the stored zoom before the map exists and after onDestroy.
    return googleMap != null ? googleMap.getCameraPosition().zoom : savedState.zoom;
  }

  @Override
  public void setCenter(double latitude, double longitude) {
    moveCameraTo(latitude, longitude);
  }

  @Override
  public void setPlaces(Collection<FoursquarePlace> places) {
    showPlaces(places);
  }

  @Override
  public void addPlace(FoursquarePlace place, boolean fullVisible) {
    addPlaces(Collections.singletonList(place), fullVisible);
  }

  /**
   * Shows the places with those already shown; fullVisible fits the camera to all of them.
   */
  @Override
  public void addPlaces(Collection<FoursquarePlace> places, boolean fullVisible) {
    // Copied so the earlier collection is not modified. Duplicates are kept, so a place added
    // twice is listed twice.
    List<FoursquarePlace> all = new ArrayList<FoursquarePlace>(shownPlaces);
    all.addAll(places);
    showPlacesFit(all, fullVisible);
  }

  @Override
  public void onCreate(Bundle savedState) {
    onRestoreState(savedState);
  }

  @Override
  public void onResume() {
    // onRefresh is empty, so resuming does nothing here.
    onRefresh();
  }

  @Override
  public void onSaveInstanceState(Bundle out) {
    onSaveState(out);
  }

  /**
   * Tells a MapViewHelper screen that its map is there.
   */
  static class MapLoadedCallback extends MapReadyCallback {
    private final MapViewHelper.Callbacks callbacks;

    MapLoadedCallback(MapViewSupported mapView, MapViewHelper.Callbacks callbacks) {
      super(mapView);
      this.callbacks = callbacks;
    }

    @Override
    void applyToMap(GoogleMap googleMap) {
      // The map itself is not passed on; the screen only learns that it is ready.
      callbacks.onMapLoaded();
    }
  }

  static class MinZoomCallback extends MapReadyCallback {
    private final int minZoom;

    MinZoomCallback(MapViewSupported mapView, int minZoom) {
      super(mapView);
      this.minZoom = minZoom;
    }

    @Override
    void applyToMap(GoogleMap googleMap) {
      if (googleMap != null) {
        // Example: with minZoom 10 the user cannot zoom out past 10, whatever zoom the camera
        // started at.
        googleMap.setMinZoomPreference(minZoom);
      }
    }
  }

  /**
   * Hands the map's place and camera events to a MapViewHelper screen: a camera move or a zoom
   * change with the current zoom level, and whether the user's gesture caused it.
   */
  static class HelperCallbacksListener implements MapPlaceListener {
    private final MapViewSupported mapView;
    private final MapViewHelper.Callbacks callbacks;

    HelperCallbacksListener(MapViewSupported mapView, MapViewHelper.Callbacks callbacks) {
      this.mapView = mapView;
      this.callbacks = callbacks;
    }

    @Override
    public void onCameraMoved(LatLng newCenter, int radius, boolean byGesture) {
      // The radius is dropped and the current zoom is sent, truncated to int: zoom 14.7 is
      // reported as 14.
      callbacks.onCameraMoved(newCenter, (int) mapView.getZoom(), byGesture);
    }

    @Override
    public void onPlaceSelected(FoursquarePlace place) {
      callbacks.onPlaceClicked(place);
    }

    @Override
    public void onPlacesCleared() {
    }

    @Override
    public void onVisibilityChanged(int radius, boolean byGesture) {
      // The first argument is ignored; the truncated current zoom is sent with the gesture flag.
      callbacks.onZoomChanged((int) mapView.getZoom(), byGesture);
    }
  }
}
