/*
 * Hosts a screen for searching nearby places, with a map above a list of results and a query box
 * in the action bar. onViewCreated builds the map controller, the list and its footer, and
 * subscribes to place events, and it can show a Play Services error dialog or a location-settings
 * prompt. Results arrive as PlacesFoundEvent, NoLocationEvent or NoNeedToSearchPlacesEvent on the
 * main thread and update both the map and the list. Camera and visibility callbacks from the map
 * store the latest position and zoom, then post a one-second delayed search task. Subclasses
 * supply the map controller, the list adapter and the selection handling.
 */
package com.path.base.fragments;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Keep;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BaseInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.model.LatLng;
import com.path.R;
import com.path.base.App;
import com.path.base.activities.support.MapController;
import com.path.base.activities.support.MapPlaceListener;
import com.path.base.activities.support.MapViewController;
import com.path.base.adapters.PlaceListAdapter;
import com.path.base.controllers.PlacesController;
import com.path.base.controllers.SettingsController;
import com.path.base.dialog.LocationSettingsDialog;
import com.path.base.events.bus.NavigationBus;
import com.path.base.events.location.NoLocationEvent;
import com.path.base.events.place.NoNeedToSearchPlacesEvent;
import com.path.base.events.place.PlacesFoundEvent;
import com.path.base.util.ActivityHelper;
import com.path.base.util.MapIntentUtil;
import com.path.base.util.PhoneNumbers;
import com.path.base.util.SystemBarTinter;
import com.path.base.views.ObservableRelativeLayout;
import com.path.base.views.SectionedAdapter;
import com.path.base.views.helpers.FitsSystemWindowsHelper;
import com.path.base.views.listeners.ScreenChangedHelper;
import com.path.common.IgnoreProguard;
import com.path.internaluri.providers.app.LaunchAppScreenUri;
import com.path.server.path.model2.FoursquarePlace;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;

/**
 * The base class for fragments which need a PlacesController for searching a list of nearby places. User
 * selects a place via a callback.
 */
public abstract class BasePlaceSearchMapFragment extends BaseFragment implements MapPlaceListener {
    /**
     * Request code for the Play Services error dialog; onActivityResult compares against it to
     * spot that dialog's result.
     */
    private static final int PLAY_SERVICES_REQUEST_CODE = 19790417;
    /**
     * Debounce delay: each new camera or visibility callback cancels the pending task and re-posts
     * it, so only the last change within one second reaches the search.
     */
    private static final int DELAY_TIME_MILLIS = 1000;

    /**
     * Holds the query state and the search box views; it saves and restores that state with the
     * fragment's bundle.
     */
    protected final PlaceSearchLoader searchHelper = new PlaceSearchLoader(this);

    /**
     * Latest camera centre from onCameraMoved; onPlacesCleared sets it back to null.
     */
    LatLng currentLatLng;
    /**
     * Latest zoom, or null when the map reports a zoom of 0 or less, so a non-positive level is
     * never kept.
     */
    Integer zoom;

    // saved state kept until the Play Services error dialog returns a result.
    private Bundle pendingBundle;
    /**
     * Applies the list's top inset; setListViewPadding keeps it in step with the padding.
     */
    private FitsSystemWindowsHelper listPaddingHelper;

    /**
     * Delegates to the map presenter, so it can only be called after onViewCreated has created
     * that presenter.
     */
    protected MapController getMapCallbacks() {
        return mapPresenter.getDelegate();
    }

    private MapViewController mapPresenter;
    private SectionedAdapter adapter;
    private PlaceListAdapter placesList;
    private View footerImage;
    private ScreenChangedHelper screenChangedHelper;

    @BindView(R.id.map_container)
    protected ObservableRelativeLayout mapContainer;
    @BindView(R.id.list_view)
    protected ListView listView;
    @BindView(R.id.empty_view)
    View emptyView;
    @BindView(R.id.loading_spinner)
    ProgressBar loadingSpinner;
    @BindView(R.id.no_results)
    TextView noResultsView;
    private ViewGroup.MarginLayoutParams noResultsLayoutParams;
    /**
     * Height in pixels given to the map; it is 0 while Google Maps is unavailable, which makes
     * computeListPadding fall back to the bar heights.
     */
    private int mapContainerHeight;

    /**
     * Last non-zero map height, kept so hiding the map can slide it fully off screen even if its
     * current height reads as 0.
     */
    private int cachedMapHeight = 0;
    /**
     * Starts true so the first camera or visibility callback always schedules a search;
     * getAndSet(false) makes this happen only once.
     */
    private final AtomicBoolean firstUpdate = new AtomicBoolean(true);
    private final Runnable delayedUpdateTask = new PlaceSearchRunnable(this);
    /**
     * Runs the delayed search task and is also used to cancel a pending one.
     */
    private final Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.place_map_fragment, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        listPaddingHelper = FitsSystemWindowsHelper.forView(listView);
        mapContainerHeight = getResources().getDimensionPixelSize(R.dimen.map_container_height);
        mapContainer.setPivotY(0);
        pendingBundle = null;

        // Without Google Maps the map is hidden and no space is reserved for it; Play Services is
        // then checked so its error dialog can offer a fix.
        if (!MapIntentUtil.isGoogleMapsAvailable()) {
            // hide the loading spinner and the map container
            setLoading(false);

            mapContainer.setVisibility(View.GONE);
            mapContainerHeight = 0;

            int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getContext());

            if (resultCode != ConnectionResult.SUCCESS) {
                // Kept for onActivityResult, which creates the map from this state once Play
                // Services is fixed.
                pendingBundle = savedInstanceState;

                Dialog playServicesDialog = GooglePlayServicesUtil.getErrorDialog(
                    resultCode,
                    getActivity(),
                    PLAY_SERVICES_REQUEST_CODE,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // if the user cancels, leave the screen.
                            finishHostActivity(dialog);
                        }
                    });
                playServicesDialog.show();
            }
        }

        // Restores the query before the options menu reads it back into the search field.
        searchHelper.restoreState(savedInstanceState, null);

        // Subscribed before places are requested below, so their results are delivered to this
        // fragment.
        registerEvents();
        // Must run before getMapCallbacks is used a few lines below, which reads through this
        // presenter.
        mapPresenter = createMapController();
        mapPresenter.onViewCreated(mapContainer, savedInstanceState);

        SystemBarTinter tinter = SystemBarTinter.getInstance(v.getContext());
        if (tinter != null) {
          getMapCallbacks().setPadding(0, computeMapPadding(tinter), 0, 0);
        }

        View footerView = getLayoutInflater().inflate(R.layout.foursquare_footer, listView, false);
        // The footer is added before setAdapter, which older ListView versions need in order to
        // show a footer.
        listView.addFooterView(footerView);
        footerImage = footerView.findViewById(R.id.foursquare_footer_image);
        // showPlaces shows the footer only when at least one place is listed.
        setFooterVisible(false); // will be shown later if needed

        adapter = new SectionedAdapter(getActivity());
        placesList = createPlacesAdapter();
        setupAdapter(adapter, placesList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((p, v2, pos, id) -> BasePlaceSearchMapFragment.this.onItemClick(p, v2, pos, id));
        listView.setOnItemLongClickListener((p, v2, pos, id) -> BasePlaceSearchMapFragment.this.onItemLongClick(p, v2, pos, id));
        listView.setEmptyView(emptyView);

        screenChangedHelper = new ScreenChangedHelper(v);
        screenChangedHelper.startListening(new ScreenChangeHandler(this));

        // Runs after the adapter is set and events are registered, so any results it produces have
        // a list to fill.
        searchHelper.runRestoreTask();
        PlacesController.getInstance().notifyCachedPlaces();

        noResultsLayoutParams = (ViewGroup.MarginLayoutParams) noResultsView.getLayoutParams();
        // if margin params are null, re-create them as MarginLayoutParams
        if (noResultsLayoutParams == null) {
          noResultsLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Initial top padding: the map height in portrait, the status bar plus action bar height
        // otherwise.
        setListViewPadding(computeListPadding());

        // Offer to open the settings when location is turned off in the app settings or no
        // location provider is enabled.
        LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        // A provider check that throws is treated as that provider being off.
        try { gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER); } catch (Exception ex) {}
        try { network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER); } catch (Exception ex) {}

        Boolean locationEnabled = SettingsController.getInstance().loadSettings(false).getAppSettings().getLocationEnabled();
        // True only when the app setting is on or unset (null counts as on) and at least one of
        // the GPS or network providers is enabled.
        final Boolean showLocationDialog = (locationEnabled == null || locationEnabled) && (gps_enabled || network_enabled);

        // The prompt appears when the app setting is explicitly false or when neither provider is
        // enabled, and Yes opens the app's settings screen.
        if (showLocationDialog != null && !showLocationDialog) {
          new AlertDialog.Builder(getContext())
            .setMessage(R.string.app_location_setting_disabled)
            .setPositiveButton(R.string.generic_yes, BasePlaceSearchMapFragment::openLocationSettings)
            .setNegativeButton(R.string.generic_cancel,  null)
            .show();
        }
    }

    private void finishHostActivity(DialogInterface dialog) {
      getActivity().finish();
    }

    /**
     * The footer gets onEmptyItemClick; FoursquarePlace items go to the typed overload, while
     * other non-null items, such as section entries, go to onPlaceSelected(Object).
     */
    private void onItemClick(AdapterView p, View v2, int pos, long id) {
      // positions past the adapter's items belong to the footer.
      if (pos >= adapter.getCount()) {
        onEmptyItemClick();
      } else {
        Object item = adapter.getItem(pos);

        // Handle any foursquare places specifically if we choose to
        if (item != null && item instanceof FoursquarePlace) {
          onPlaceSelected((FoursquarePlace)item);
        } else if (item != null) {
          onPlaceSelected(item);
        }
      }
    }

    /**
     * A long press on a FoursquarePlace selects it on the map and consumes the event; other items
     * leave the result to the subclass, and a null item returns false.
     */
    private boolean onItemLongClick(AdapterView p, View v2, int pos, long id) {
      // positions past the adapter's items belong to the footer.
      if (pos >= adapter.getCount()) {
        return onLongClickEmpty();
      }

      Object item = adapter.getItem(pos);

      // Handle any foursquare places specifically if we choose to
      if (item != null && item instanceof FoursquarePlace) {
        onPlaceClicked((FoursquarePlace)item);
        return true;
      } else if (item != null) {
        return onItemLongSelected(item);
      }

      return false;
    }

    private static void openLocationSettings(DialogInterface dialogInterface, int i) {
        // Asks the navigation bus to open the app's own settings screen, not the system location
        // settings.
        NavigationBus.postInternalUriEvent(LaunchAppScreenUri.createFor(LaunchAppScreenUri.AppScreenType.SETTINGS));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the user fixed Play Services the map is shown and created from the state saved when
        // the dialog appeared; any other result closes the host activity.
        if (requestCode == PLAY_SERVICES_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                mapContainerHeight = getResources().getDimensionPixelSize(R.dimen.map_container_height);
                mapContainer.setVisibility(View.VISIBLE);
                mapPresenter.onViewCreated(mapContainer, pendingBundle);
            } else {
                getActivity().finish();
            }
        }
    }

    /**
     * Returns the top padding to apply to the map for the given system bar tinter.
     */
    protected abstract int computeMapPadding(SystemBarTinter tinter);

    /**
     * Compute the top padding for the list. Outside landscape the map container height is used when the
     * map is shown, otherwise the height of the bars at the top of the screen.
     */
    private int computeListPadding() {
        // With no base activity, bar heights can't be read, so the map height is used.
        if (getBaseActivity2() == null) {
            return mapContainerHeight;
        }
        int orientation = ActivityHelper.computeOrientation((Activity) getActivity(), null);
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                && orientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            // Example: in portrait with a 300 px map this returns 300, and with the map hidden (0)
            // it returns the status bar height plus the action bar height.
            return mapContainerHeight == 0
                    ? getBaseActivity2().getUtilHelper().getStatusBarHeight(true) + getBaseActivity2().getUtilHelper().getActionBarHeight(true)
                    : mapContainerHeight;
        }

        // In landscape the list starts right below the bars, whatever the map height.
        return getBaseActivity2().getUtilHelper().getStatusBarHeight(true) + getBaseActivity2().getUtilHelper().getActionBarHeight(true);
    }

    /**
     * Subclasses should overrite this to perform additional setup of the adapter for the place list.
     */
    protected abstract void setupAdapter(SectionedAdapter sectionedAdapter, PlaceListAdapter placeListAdapter);

    protected int getExtraPadding() {
        return 0;
    }

    protected int getSearchZoom() {
        // Default zoom level for searches; subclasses may return a different one.
        return 18;
    }

    @Override
    public void onDestroyView() {
        // Unsubscribes first so no place event reaches views that are being torn down.
        unregisterEvents();
        searchHelper.onDestroy();

        if(screenChangedHelper != null) { screenChangedHelper.release(); }

        // Clears the shared PlacesController state so the next screen that uses it starts from
        // scratch.
        PlacesController.getInstance().clearLastLocation();
        PlacesController.getInstance().reset();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both the search helper and the map presenter write into the same bundle; onViewCreated
        // reads each part back.
        searchHelper.onSaveInstanceState(outState);

        mapPresenter.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Creates the controller that hosts the map.
     */
    public abstract MapViewController createMapController();

    /**
     * Subclasses should handle the selection of a place. This method is a UI handler only.
     */
    protected abstract void onPlaceSelected(Object place);

    protected void onEmptyItemClick() {

    }

    protected boolean onLongClickEmpty() {
        return false;
    }

    /**
     * Subclasses implement to handle long selection of places. If no long click behavior is required
     * then just return false from the method.
     */
    protected abstract boolean onItemLongSelected(Object o);

    /**
     * Create the adapter to show the list of places.
     */
    protected abstract PlaceListAdapter createPlacesAdapter();

    /**
     * Selects the given place on the map.
     */
    protected void onPlaceClicked(FoursquarePlace foursquarePlace) {
        getMapCallbacks().selectPlace(foursquarePlace, true);
    }

    /**
     * Show/hide the foursquare footer.
     */
    protected void setFooterVisible(boolean visible) {
        if (footerImage != null) {
            footerImage.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Animate the visibility of the map container.
     */
    protected void animateMapContainer(boolean shouldShow) {
        // No map controller means the map was never set up, so there is nothing to animate.
        final MapController mapController = getMapCallbacks();
        if (mapController == null) {
            return;
        }

        // if the map is already in the requested state, do nothing
        if (shouldShow && mapContainer.getY() >= 0 || !shouldShow && mapContainer.getY() < 0) {
            return;
        }

        if (mapContainer.getHeight() > 0) {
            cachedMapHeight = mapContainer.getHeight();
        }

        // Showing animates the list padding back to computeListPadding; hiding shrinks it to the
        // status bar plus action bar height.
        int topOffset = shouldShow ? computeListPadding() : getBaseActivity2().getUtilHelper().getStatusBarHeight(true) + getBaseActivity2().getUtilHelper().getActionBarHeight(true);
        BaseInterpolator timeInterpolator = shouldShow ? new DecelerateInterpolator() : new AccelerateInterpolator();
        // ObjectAnimator looks up setListViewPadding by the property name "listViewPadding", so
        // the setter and getter names must match it.
        ObjectAnimator matchAnimator = ObjectAnimator.ofInt(this, "listViewPadding", listViewPadding, topOffset).setDuration(250);
        matchAnimator.setInterpolator(timeInterpolator);
        matchAnimator.start();

        // The view animator starts on its own; the listener handles visibility and map state once
        // the slide ends.
        mapContainer.animate()
                .y(shouldShow ? 0 : -cachedMapHeight)
                .setInterpolator(timeInterpolator)
                .setListener(new VisibilityAnimatorListener(this, shouldShow, mapController))
                .setDuration(250);
    }

    /**
     * Current top padding of the list, read by the padding animator as its start value.
     */
    private int listViewPadding;

    /**
     * Kept under this exact name because the property animator calls it by reflection.
     */
    @Keep
    @IgnoreProguard
    public void setListViewPadding(int topPadding) {
        listViewPadding = topPadding;
        listPaddingHelper.setTopInset(topPadding);
        listView.setPadding(
                listView.getPaddingLeft(),
                topPadding,
                listView.getPaddingRight(),
                listView.getPaddingBottom()
        );

        // The no-results text moves down with the list, so it stays below the map.
        noResultsLayoutParams.topMargin = topPadding;
        noResultsView.setLayoutParams(noResultsLayoutParams);
    }

    @IgnoreProguard
    public int getListViewPadding() {
        return listViewPadding;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is rebuilt on configuration change; its state comes back through
        // onSaveInstanceState.
        setRetainInstance(false);
        // Without this, onCreateOptionsMenu would never be called and the search box would not be
        // bound.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem searchBox = menu.findItem(R.id.menu_search);
        // Inflates the search menu only if no search item is in the menu yet, so the item is never
        // added twice.
        if (searchBox == null) {
            inflater.inflate(R.menu.place_map_menu, menu);
            searchBox = menu.findItem(R.id.menu_search);
        }

        if (searchBox != null) {
            // Keeps the search box expanded so the query field shows as soon as the screen opens.
            searchBox.expandActionView();
            View searchView = searchBox.getActionView();
            View upButton = searchBox.getActionView().findViewById(R.id.up_button_container);
            if (upButton != null) {
                upButton.setOnClickListener((v) -> BasePlaceSearchMapFragment.this.onUpClicked(v));
            }

            EditText queryField = (EditText) searchView.findViewById(R.id.home_friends_search_field);
            searchHelper.setFocusView(searchView.findViewById(R.id.home_friends_dummy_focus));
            searchHelper.bindViews(queryField,
                    searchView.findViewById(R.id.home_friends_search_icon),
                    searchView.findViewById(R.id.home_friends_search_spinner),
                    searchView.findViewById(R.id.home_friends_search_cancel));

            final String query = searchHelper.getQuery();
            // A restored query is put back in the field with the cursor at its end.
            if (!PhoneNumbers.isNullOrBlank((CharSequence) query)) {
                queryField.setText(query);
                queryField.setSelection(query.length());
            }
        }
    }

    private void onUpClicked(View v) {
      getActivity().finish();
    }

    protected int getHintResId() {
        return R.string.compose_place_hint;
    }

    /**
     * Called from onResume and onPause, so place events are handled only while the fragment is in
     * the foreground.
     */
    protected void setSearchActive(final boolean isActive) {
        if (isActive) {
            registerEvents();
            App.getInstance().setPushEnabled(true);
        } else {
            unregisterEvents();
            App.getInstance().stopBackgroundSync();
            // Pauses the shared places controller while the screen is in the background.
            PlacesController.getInstance().pause();
        }
    }

    protected void registerEvents() {
        // onViewCreated registers for the cached places and onResume again: EventBus takes a subscriber once
        if (!eventBus2.isRegistered(this)) {
            eventBus2.register(this, PlacesFoundEvent.class, NoLocationEvent.class, NoNeedToSearchPlacesEvent.class);
        }
    }

    protected void unregisterEvents() {
        // Also called from onDestroyView, so it can run after onPause has already unsubscribed.
        eventBus2.unregister(this);
    }

    @Override
    public void onPause() {
        setSearchActive(false);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        setSearchActive(true);
    }

    @Override
    protected void onLocationUpdated(Location location) {
        super.onLocationUpdated(location);
        getMapCallbacks().onLocationChanged(location);
    }

    /**
     * Change the look of the fragment based on loading status.
     * @param loading whether the screen is in a loading state or not.
     */
    protected void setLoading(boolean loading) {
        loadingSpinner.setVisibility(loading ? View.VISIBLE : View.GONE);
        // The search helper is kept in step with the spinner's visibility.
        searchHelper.setSearchPending(loading);
    }

    public void onEventMainThread(NoNeedToSearchPlacesEvent launchEvent) {
        setLoading(false);
    }

    public void onEventMainThread(PlacesFoundEvent placesFoundEvent) {
        // On an error the current list and map stay unchanged, and only the spinner is hidden.
        if (placesFoundEvent.getError() == null) {

            // show the found places on the map and in the list.
            getMapCallbacks().showPlacesFit(placesFoundEvent.getPlaces(), true);
            showPlaces(placesFoundEvent.getPlaces(), placesFoundEvent.getQuery());
        }

        setLoading(false);
    }

    /**
     * Replaces the list with the given places and shows either the results or a no-results
     * message.
     */
    protected void showPlaces(List<FoursquarePlace> places, String query) {
        setLoading(false);
        // Stops clear and addAll from each sending a change notice; a single notifyDataSetChanged
        // on the sectioned adapter follows.
        placesList.setNotifyOnChange(false);
        placesList.clear();
        placesList.addAll(places);
        adapter.notifyDataSetChanged();
        setFooterVisible(places != null && places.size() > 0);

        if (adapter.isEmpty()) {
            noResultsView.setVisibility(View.VISIBLE);
            // Example: an empty query shows the generic message, while the query "pizza" shows the
            // message formatted with "pizza".
            if (StringUtils.isEmpty(query)) {
                noResultsView.setText(R.string.places_search_no_results);
            } else {
                noResultsView.setText(getString(R.string.places_search_no_results_for_query, query));
            }
        } else {
            noResultsView.setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(NoLocationEvent noLocationEvent) {
        // hide loading bar
        setLoading(false);
        // Asks the user to enable location; the dialog's answer goes to a callback adapter bound
        // to this fragment.
        new LocationSettingsDialog(getActivity(), getActivity().getString(R.string.compose_place_dialog_no_location_message), new SearchCallbackAdapter(this)).show();
        setFooterVisible(false);
    }

    protected boolean shouldSearch(String query) {
        return true;
    }

    @Override
    public void onCameraMoved(LatLng latLng, int zoom, boolean animated) {
        currentLatLng = latLng;
        // Once the user moves the camera, automatic refresh is turned off so the search follows
        // the camera.
        PlacesController.getInstance().setAutoRefresh(false);
        this.zoom = zoom;
        if (this.zoom <= 0) {
            this.zoom = null;
        }

        // The first callback always schedules a search; after that only animated camera moves do,
        // and each one resets the one-second delay.
        if (firstUpdate.getAndSet(false) || animated) {
            handler.removeCallbacks(delayedUpdateTask);
            handler.postDelayed(delayedUpdateTask, DELAY_TIME_MILLIS);
        }
    }

    @Override
    public void onPlacesCleared() {
        setLoading(true);
        // Turns automatic refresh back on and drops the camera position, so nearby places are
        // searched again around the current location.
        PlacesController.getInstance().setAutoRefresh(true);
        currentLatLng = null;
        zoom = null;
        // zoom was just set to null, so this search always runs without a zoom level.
        PlacesController.getInstance().refreshNearbyPlaces(zoom, searchHelper.getQuery());
    }

    @Override
    public void onVisibilityChanged(int newVisibility, boolean myLocation) {
        // The visibility value is stored as the zoom; a value of 0 or less becomes null.
        zoom = newVisibility;
        if (this.zoom <= 0) {
            zoom = null;
        }

        // After the first callback, only changes caused by the user's own location schedule a
        // search.
        if (firstUpdate.getAndSet(false) || myLocation) {
            handler.removeCallbacks(delayedUpdateTask);
            handler.postDelayed(delayedUpdateTask, DELAY_TIME_MILLIS);
        }
    }
}
