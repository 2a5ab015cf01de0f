/*
 * Drives a place picker that attaches a place to a moment being composed. A host builds it with
 * callbacks, optionally hands over the action bar, then calls initialize once; initialize wires
 * the list, dialogs, map, search helper and event-bus subscriptions. Lifecycle calls keep location
 * requests in step with the screen. Location and place events from the bus fill the shared adapter
 * and map through updateResults. Picking a place from the list, map or a newly created place
 * writes it into the ComposeHelper's moment data and reports it through HelperCallbacks. onDestroy
 * tears everything down and nulls the fields, so later calls find nulls and do nothing.
 */
package com.path.activities.composers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.path.MyApplication;
import com.path.R;
import com.path.WebServiceClient;
import com.path.activities.composers.ComposePlaceAdapter.CreatePlaceItem;
import com.path.activities.composers.ComposePlaceAdapter.FoursquarePlaceItem;
import com.path.activities.composers.ComposePlaceAdapter.NearbyPlaceItem;
import com.path.activities.composers.ComposePlaceAdapter.PlaceItem;
import com.path.activities.support.MapViewHelper;
import com.path.activities.support.MapViewStub;
import com.path.activities.support.MapViewSupported;
import com.path.controllers.PlaceController;
import com.path.dialogs.NoLocationDialog;
import com.path.dialogs.SafeDialog;
import com.path.events.location.NoLocationEvent;
import com.path.events.place.PlaceCreatedEvent;
import com.path.events.place.PlacesFoundEvent;
import com.path.events.search.StartedSearchEvent;
import com.path.exceptions.ValidationException;
import com.path.model.FoursquarePlaceModel;
import com.path.server.path.model2.FoursquarePlace;
import com.path.server.path.model2.Moment.MomentType;
import com.path.server.path.request.MomentData;
import com.path.tasks.BaseSearchBoxHelper;
import com.path.tasks.SafeBackgroundTask;
import com.path.tasks.TextViewSearchHelper;
import com.path.util.ActivityHelper;
import com.path.util.ActivityHelper.LocationAccuracy;
import com.path.util.AnalyticsReporter;
import com.path.util.AnalyticsReporter.Event;
import com.path.base.util.GoogleAppHelper;
import com.path.util.Validator;
import com.path.util.ViewUtils;
import com.path.common.util.guava.Sets;
import com.path.common.util.guava.Lists;
import com.path.views.InOutRelativeLayout;
import com.path.views.listeners.ScreenChangedListener;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import roboguice.util.Strings;

/**
 * For attaching a place to a moment.
 */
public class ComposePlaceHelper {

    /**
     * Map heights in dp. The screen listener switches between them, and the constructor converts
     * them to pixels once.
     */
    private static final int expandedDp = 144;
    private static final int collapsedDp = 96;

    /**
     * Supplies the MomentData that a selected place is written into.
     */
    @Nullable private ComposeHelper composeHelper;
    @Nullable private HelperCallbacks callbacks;

    @Nullable ActivityHelper activityHelper;
    @Nullable private ActionBarSherlock actionBar;

    @Nullable private Activity activity;
    @Nullable InOutRelativeLayout inOutLayout;
    @Nullable View focusView;

    @Nullable MapViewHelper mapHelper;
    @Nullable private MyTextViewHelper searchHelper;

    // UI
    @Nullable private ProgressDialog progressDialog;
    @Nullable private AlertDialog locationAlert;
    @Nullable private CreatePlaceDialog createPlaceDialog;
    @Nullable private NoLocationDialog noLocationDialog;

    @Nullable private ComposePlaceAdapter adapter;
    @Nullable private MenuItem searchMenuItem;

    private boolean initialized;
    /**
     * Starts true in the constructor and only becomes false inside initialize, so an onDestroy
     * before initialize returns at once.
     */
    private boolean destroyed;
    /**
     * Latest nearby results, from a PlacesFoundEvent with a null query. clearResults shows them
     * again when a search is cleared.
     */
    final List<FoursquarePlace> places = Lists.newArrayList();

    final int expandedPx;
    final int collapsedPx;

    /**
     * Picks the map height when the layout reports a screen change. It is collapsedPx unless the
     * layout is not visible and the orientation is not landscape; for example, a hidden layout in
     * portrait gets expandedPx (144 dp), while landscape always stays at 96 dp.
     */
    private final ScreenChangedListener screenListener = new ScreenChangedListener() {
        @Override
        public void onScreenChanged(boolean visible, boolean fullyLoaded, int orientation) {
            // Fields are copied into locals so the null checks still hold for the rest of the
            // method; most methods here follow the same pattern.
            InOutRelativeLayout inOut = inOutLayout;
            MapViewHelper map = mapHelper;
            if (inOut != null && map != null) {
                int height = collapsedPx;
                if (!visible && orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    height = expandedPx;
                }

                map.setSize(-1, height);

            }
        }
    };

    private final MenuItem.OnActionExpandListener actionExpandListener =
            new MenuItem.OnActionExpandListener() {

        @Override
        public boolean onMenuItemActionExpand(com.actionbarsherlock.view.MenuItem menuItem) {
            if (menuItem.getItemId() == R.id.menu_item_search) {
                // The text field inside the expanded search action view is handed to the search
                // helper, so typing in it drives queries.
                final View view = menuItem.getActionView().findViewById(R.id.search_text);
                setSearchView(view);
                // Focus and the soft keyboard are deferred to the view's message queue rather than
                // done inside the expand callback. They are skipped if the helper was destroyed in
                // the meantime.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        ActivityHelper activityHelper = ComposePlaceHelper.this.activityHelper;
                        View focusView = ComposePlaceHelper.this.focusView;
                        if (activityHelper != null && focusView != null) {
                            focusView.requestFocus();
                            activityHelper.showSoftKeyboard(view);
                        }
                    }
                });
            }
            // Returning true lets the action view expand or collapse for every item, not only the
            // search item.
            return true;
        }

        @Override
        public boolean onMenuItemActionCollapse(com.actionbarsherlock.view.MenuItem menuItem) {
            if (menuItem.getItemId() == R.id.menu_item_search) {
                // On collapse the search helper is reset and detached from the view before the
                // keyboard is hidden.
                clearSearch();
                setSearchView(null);

                ActivityHelper activityHelper = ComposePlaceHelper.this.activityHelper;
                if (activityHelper != null) {
                    activityHelper.hideSoftKeyboard();
                }
            }
            return true;
        }
    };

    public ComposePlaceHelper(HelperCallbacks callbacks) {
        this.callbacks = callbacks;
        initialized = false;
        destroyed = true;
        expandedPx = ViewUtils.roundToPx(MyApplication.getInstance().getApplicationContext(),
            ComposePlaceHelper.expandedDp);
        collapsedPx = ViewUtils.roundToPx(MyApplication.getInstance().getApplicationContext(),
            ComposePlaceHelper.collapsedDp);
    }

    public void attachActionBar(ActionBarSherlock actionBar) {
        // The indeterminate progress feature is requested here; setProgressVisible later toggles
        // it through the stored action bar.
        actionBar.requestFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        this.actionBar = actionBar;
    }

    /**
     * Sets up the views, dialogs and helpers. Only the first call has any effect.
     */
    public void initialize(Activity realActivity, Bundle localSavedInstanceState,
            InOutRelativeLayout inOutLayout, ListView listView, View focusView) {
        // Repeated calls return at once, so views and listeners are never registered twice.
        if (initialized) return;
        initialized = true;

        ActivityHelper activityHelper = ActivityHelper.from(realActivity);
            activityHelper.setLocationAccuracy(LocationAccuracy.IGNORE);
        this.activity = realActivity;
        this.activityHelper = activityHelper;

        ProgressDialog progressDialog = new ProgressDialog(realActivity);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(
                    realActivity.getApplicationContext().getString(R.string.location_loading));
        this.progressDialog = progressDialog;

        // Shown when a PlaceCreatedEvent arrives without a place, which is the error path of
        // CreatePlaceTask.
        locationAlert = new AlertDialog.Builder(realActivity)
                .setTitle(R.string.no_location_title)
                .setMessage(R.string.no_location_sub)
                .setPositiveButton(R.string.ok, null)
                .create();
        // Shown on a NoLocationEvent, or when onResume finds no location available.
        noLocationDialog = new NoLocationDialog(
                realActivity, realActivity.getString(R.string.compose_no_location_details));

        adapter = new ComposePlaceAdapter(realActivity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The adapter is expected to hold only PlaceItem objects, since the cast is
                // unchecked.
                PlaceItem item = (PlaceItem) adapterView.getAdapter().getItem(position);
                onItemSelected(item);

                // The analytics index is the raw list position of the tapped item.
                if (item instanceof NearbyPlaceItem) {
                    AnalyticsReporter.getInstance().track(Event.PlacePickerChoseSuggestion, "Index", position);
                } else if (item instanceof FoursquarePlaceItem) {
                    AnalyticsReporter.getInstance().track(Event.PlacePickerSearchChosePlace, "Index", position);
                }
            }
        });

        // A long press on a Foursquare item centres the map on that place, and one on the create
        // item refreshes the map. Other item types return false, leaving the press unhandled.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                PlaceItem item = (PlaceItem) adapterView.getAdapter().getItem(position);

                boolean handled = false;
                if (item instanceof FoursquarePlaceItem) {
                    FoursquarePlaceItem ffsitem = (FoursquarePlaceItem) item;
                    showPlaceOnMap(ffsitem.place);
                    handled = true;
                }
                else if (item instanceof CreatePlaceItem) {
                    resetMapView();
                    handled = true;
                }
                return handled;
            }
        });

        this.inOutLayout = inOutLayout;
        this.focusView = focusView;
        // Cleared only after the views are stored, so from here on onDestroy will tear them down.
        this.destroyed = false;

        ComposeHelper composeHelper = new ComposeHelper(realActivity);
            // Set up for the place moment type with any saved state; its momentData receives every
            // selected place.
            composeHelper.initialize(MomentType.place, localSavedInstanceState);
        this.composeHelper = composeHelper;

        // A tap on a map marker selects the place exactly as a list tap does.
        mapHelper = createMapHelper(realActivity, R.id.map_container, new MapViewHelper.Callbacks() {
            @Override
            public void onPlaceSelected(FoursquarePlace place) {
                selectPlace(place);
            }
        });

        // Gets a back reference to this helper so search results can flow into updateResults.
        searchHelper = new MyTextViewHelper(this, new Handler(), focusView);
        searchHelper.onCreate();

        // These four events reach the matching onEventMainThread overloads until onDestroy.
        // Location is registered separately in onResume and dropped in onPause.
        MyApplication.getInstance().getEventBus().register(this,
                NoLocationEvent.class,
                StartedSearchEvent.class,
                PlacesFoundEvent.class,
                PlaceCreatedEvent.class);

        // Finally, get in line for screen change of events.
        inOutLayout.setScreenChangedListener(screenListener);
    }

    /**
     * Adds the collapsible search action. Its expand and collapse attach or detach the search
     * field, and onSearchKeyPressed toggles it through searchMenuItem.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem searchAction = menu.add(0, R.id.menu_item_search, 1, R.string.search)
                .setIcon(R.drawable.icon_plus)
                .setActionView(R.layout.search)
                .setOnActionExpandListener(actionExpandListener);

        //noinspection deprecation
        searchAction.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS|MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        this.searchMenuItem = searchAction;
        return true;
    }

    /**
     * Only the home item is handled, and it acts as the back button. Everything is unhandled once
     * the activity reference is cleared.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        Activity activity = this.activity;
        if (activity != null) {
            if (item.getItemId() == android.R.id.home) {
                activity.onBackPressed();
                handled = true;
            }
        }
        return handled;
    }

    /**
     * Toggles the search action view when the search key is pressed.
     */
    public boolean onSearchKeyPressed(int keyCode) {
        // Returns false for any other key, or before the options menu has created the item.
        MenuItem menuItem = searchMenuItem;
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_SEARCH && menuItem != null) {
            if (menuItem.isActionViewExpanded()) {
                menuItem.collapseActionView();
            }
            else {
                menuItem.expandActionView();
            }
            handled = true;
        }
        return handled;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ComposeHelper composeHelper = this.composeHelper;
        if (composeHelper != null) {
            composeHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns early if any helper is missing, i.e. before initialize or after onDestroy. With a
     * location, the cached list is redrawn; if the list is empty, the loading dialog shows while
     * PlaceController republishes nearby results, which come back as a PlacesFoundEvent. Without a
     * location, the list and map are emptied, the spinner is hidden and the no-location dialog
     * shown. In both cases location updates are then requested.
     */
    public void onResume() {
        ActivityHelper activityHelper = this.activityHelper;
        MapViewHelper mapHelper = this.mapHelper;
        ComposePlaceAdapter adapter = this.adapter;
        MyTextViewHelper searchHelper = this.searchHelper;
        NoLocationDialog noLocationDialog = this.noLocationDialog;
        ProgressDialog progressDialog = this.progressDialog;
        if (activityHelper == null || mapHelper == null || adapter == null
                || searchHelper == null || noLocationDialog == null || progressDialog == null) {
            return;
        }

        if (MyApplication.getInstance().isLocationAvailable()) {
            adapter.notifyDataSetChanged();
            mapHelper.showPlaces(null, adapter.getPlaces());
            if (adapter.isEmpty()) {
                progressDialog.show();
                PlaceController.getInstance().publishNearbyResults();
            }
            mapHelper.onResume();
        }
        else {
            adapter.clear();
            mapHelper.showPlaces(null, Collections.<FoursquarePlace> emptyList());
            searchHelper.submitQuery();
            setProgressVisible(false);
            noLocationDialog.show();
        }
        // Paired with the unregister in onPause, so Location events reach this helper only while
        // the screen is resumed.
        MyApplication.getInstance().getEventBus().register(this, Location.class);
        MyApplication.getInstance().requestLocation(true, 0L);
    }

    public void onPause() {
        MapViewHelper mapHelper = this.mapHelper;
        if (mapHelper != null) {
            mapHelper.onPause();
        }
        MyApplication.getInstance().getEventBus().unregister(this, Location.class);
        // Also stops any nearby search that a Location event started.
        PlaceController.getInstance().cancelSearchNearby();
    }

    public void onDestroy() {
        if (destroyed) return;
        this.destroyed = true;

        // Drops every event subscription, including Location if onPause was skipped.
        MyApplication.getInstance().getEventBus().unregister(this);

        ComposeHelper composeHelper = this.composeHelper;
        if (composeHelper != null) composeHelper.onDestroy();
        this.composeHelper = null;

        MapViewHelper mapHelper = this.mapHelper;
        if (mapHelper != null) mapHelper.onDestroy();
        this.mapHelper = null;

        MyTextViewHelper searchHelper = this.searchHelper;
        if (searchHelper != null) searchHelper.onDestroy();
        this.searchHelper = null;

        ComposePlaceAdapter adapter = this.adapter;
        if (adapter != null) adapter.clear();
        this.adapter = null;

        InOutRelativeLayout inOutLayout = this.inOutLayout;
        if (inOutLayout != null) inOutLayout.setScreenChangedListener(null);
        this.inOutLayout = null;

        this.focusView = null;

        // Must run before the dialog fields are nulled, because it reads them and calls
        // noLocationDialog without a null check.
        dismissDialogs();

        this.actionBar = null;
        this.activity = null;
        this.activityHelper = null;
        this.progressDialog = null;
        this.createPlaceDialog = null;
        this.locationAlert = null;
        this.noLocationDialog = null;
        this.callbacks = null;
    }

    /**
     * A null view detaches the search helper from any text field.
     */
    public void setSearchView(@Nullable final View view) {
        MyTextViewHelper searchHelper = this.searchHelper;
        if (searchHelper != null) {
            searchHelper.setSearchView(view);
        }
    }

    /**
     * Delegates to the search helper's onShow; it does nothing after onDestroy.
     */
    public void clearSearch() {
        MyTextViewHelper searchHelper = this.searchHelper;
        if (searchHelper != null) {
            searchHelper.onShow();
        }
    }

    /**
     * A location fix hides the loading dialog and moves the map. It then starts a nearby search
     * whose results return as a PlacesFoundEvent with a null query. The search starts only while
     * the map helper exists.
     */
    public void onEventMainThread(Location location) {
        hideDialog(progressDialog);

        MapViewHelper mapHelper = this.mapHelper;
        if (mapHelper != null) {
            mapHelper.setLocation(location);
            PlaceController.getInstance().startSearchNearby();
        }
    }

    /**
     * The other dialogs are dismissed first, so only the no-location dialog stays on screen.
     */
    public void onEventMainThread(NoLocationEvent event) {
        dismissDialogs();

        NoLocationDialog noLocation = noLocationDialog;
        if (noLocation != null) {
            noLocation.show();
        }
    }

    public void onEventMainThread(StartedSearchEvent event) {
        hideDialog(progressDialog);

        BaseSearchBoxHelper searchHelper = this.searchHelper;
        if (searchHelper != null) {
            // A null query marks the nearby search, as opposed to a typed one, as running.
            searchHelper.setSearching(null, true);
        }
    }

    /**
     * A null query marks nearby results; they replace the cached places and are then passed to the
     * search helper like any other results. The loading dialog closes only when the list is
     * non-empty, so an empty nearby result keeps it showing. The searching flag is cleared even
     * when the place list is null.
     */
    public void onEventMainThread(PlacesFoundEvent event) {
        MyTextViewHelper searchHelper = this.searchHelper;
        String query = event.getQuery();
        List<FoursquarePlace> placeList = event.getPlaces();

        if (placeList != null) {
            if (query == null) {
                // A null query means nearby results.
                places.clear();
                places.addAll(placeList);
            }

            if (searchHelper != null) {
                searchHelper.deliverResults(query, placeList);
            }

            if (!placeList.isEmpty()) {
                hideDialog(progressDialog);
            }
        }

        if (searchHelper != null) {
            searchHelper.setSearching(query, false);
        }
    }

    /**
     * A created place is put at the top of the list and selected at once. A null place, which
     * CreatePlaceTask posts on error, shows the location alert instead.
     */
    public void onEventMainThread(PlaceCreatedEvent event) {
        FoursquarePlace place = event.getPlace();
        if (place != null) {
            ComposePlaceAdapter adapter = this.adapter;
            if (adapter != null) {
                // Change notifications are paused during the insert, and the list is refreshed
                // once afterwards.
                adapter.setNotifyOnChange(false);
                adapter.insertItem(new FoursquarePlaceItem(place), 0);
                adapter.notifyDataSetChanged();
            }
            selectPlace(place);
        }
        else {
            AlertDialog locationAlert = this.locationAlert;
            if (locationAlert != null) {
                SafeDialog.show(locationAlert);
            }
        }
    }

    /**
     * Fills the adapter and the map with the given results.
     *
     * @param query Query that returned the results; null or empty if nearby.
     * @param invalidateOrder Whether the adapter is cleared before adding the results.
     */
    private void updateResults(final @Nullable String query, final List<FoursquarePlace> results,
                               final boolean invalidateOrder) {
        // Nothing happens once the adapter or map is gone. An empty or null query adds
        // NearbyPlaceItem rows, and any other query adds FoursquarePlaceItem rows. For example,
        // the query "cafe" with three results and invalidateOrder false appends three Foursquare
        // rows after the existing ones. The map then shows every place in the adapter, not just
        // the new results.
        final ComposePlaceAdapter adapter = this.adapter;
        final MapViewHelper mapHelper = this.mapHelper;
        if (adapter == null || mapHelper == null) return;

        adapter.setNotifyOnChange(false);
        if (invalidateOrder) adapter.clear();

        for (FoursquarePlace result : results) {
            if (Validator.isEmpty(query)) {
                adapter.addItem(new NearbyPlaceItem(result));
            }
            else {
                adapter.addItem(new FoursquarePlaceItem(result));
            }
        }

        adapter.setQuery(query);
        adapter.notifyDataSetChanged();
        mapHelper.showPlaces(query, adapter.getPlaces());
    }

    /**
     * Ignored after onDestroy. The create-place dialog is built lazily on first use and then
     * reused with the tapped item's name.
     */
    protected void onItemSelected(PlaceItem item) {
        Activity activity = this.activity;
        if (activity != null) {
            if (item instanceof FoursquarePlaceItem) {
                FoursquarePlaceItem ffsPlaceItem = (FoursquarePlaceItem) item;
                selectPlace(ffsPlaceItem.place);
            }
            else if (item instanceof CreatePlaceItem) {
                CreatePlaceItem cpItem = (CreatePlaceItem) item;

                CreatePlaceDialog createDialog = createPlaceDialog;
                if (createDialog == null) {
                    createDialog = new CreatePlaceDialog(activity);
                    createPlaceDialog = createDialog;
                }
                createDialog.showForPlace(cpItem.getName());
            }
        }
    }

    /**
     * Writes the place into the shared moment data and tells the host. It is a no-op once the
     * ComposeHelper is released.
     */
    final void selectPlace(FoursquarePlace place) {
        final ComposeHelper composeHelper = this.composeHelper;
        if (composeHelper != null) {
            MomentData momentData = composeHelper.momentData;
            momentData.setPlace(place);

            HelperCallbacks callbacks = ComposePlaceHelper.this.callbacks;
            if (callbacks != null) {
                callbacks.onMomentDataChanged(momentData);
            }
        }
    }

    /**
     * Shows the given place on the map.
     */
    private void showPlaceOnMap(FoursquarePlace place) {
        MapViewHelper mapHelper = this.mapHelper;
        if (mapHelper != null) {
            mapHelper.showPlace(place);
        }
    }

    /**
     * Resets the map view.
     */
    final void resetMapView() {
        MapViewHelper mapHelper = this.mapHelper;
        if (mapHelper != null) {
            mapHelper.refreshMap();
        }
    }

    /**
     * Toggles the action-bar spinner requested in attachActionBar; it does nothing if no action
     * bar was attached.
     */
    final void setProgressVisible(boolean visible) {
        ActionBarSherlock actionBar = this.actionBar;
        if (actionBar != null) {
            actionBar.setProgressBarIndeterminateVisibility(visible);
        }
    }

    /**
     * Only dialogs that are currently showing are dismissed, except the no-location dialog, which
     * is dismissed unconditionally.
     */
    private void dismissDialogs() {
        hideDialog(progressDialog);
        hideDialog(createPlaceDialog);
        hideDialog(locationAlert);
        noLocationDialog.dismiss();
    }

    /**
     * Falls back to a stub when the maps library is absent, so the rest of the class calls map
     * methods without checking.
     */
    private static MapViewHelper createMapHelper(Activity activity, int viewId,
                                             MapViewHelper.Callbacks callbacks) {
        return GoogleAppHelper.hasMapsLibrary()
                ? new MapViewSupported(activity, viewId, callbacks)
                : new MapViewStub();
    }

    /**
     * Accepts null and skips dialogs that are already hidden.
     */
    private static void hideDialog(@Nullable Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            SafeDialog.dismiss(dialog);
        }
    }

    /**
     * Implemented by the host to learn when the selected place changes.
     */
    public interface HelperCallbacks {
        void onMomentDataChanged(MomentData momentData);
    }

    /**
     * Adapts the generic text search to places. Local searches look up stored places near the last
     * location, remote searches ask the web service, and fetched results go through displayResults
     * into the outer adapter. The query field remembers the last non-null query shown, which
     * decides whether new results replace or extend the list.
     */
    static class MyTextViewHelper extends TextViewSearchHelper<List<FoursquarePlace>> {
        private String query;
        final ComposePlaceHelper outer;

        public MyTextViewHelper(ComposePlaceHelper composePlaceHelper, Handler handler, View view) {
            super(handler, view, null, null, null);
            this.outer = composePlaceHelper;
        }

        @Override
        protected void onResults(String query, List<FoursquarePlace> results) {
            onResultsLoaded(query, results);
        }

        @Override
        protected List<FoursquarePlace> searchRemote(WebServiceClient serv, String query) {
            return searchWebService(serv, query);
        }

        @Override
        protected void onResultsFetched(String query, List<FoursquarePlace> results) {
            displayResults(query, results);
        }

        @Override
        protected List<FoursquarePlace> searchLocal(String query) {
            return searchNearbyPlaces(query);
        }

        public void setSearchView(final @Nullable View view) {
            setViews(view, null, null);
        }

        /**
         * Empty hook; results delivered through onResults stop here.
         */
        protected void onResultsLoaded(String query, List<FoursquarePlace> results) {
        }

        /**
         * Uses the model's nearby lookup around the last location fix, and falls back to the base
         * search when no fix exists.
         */
        protected List<FoursquarePlace> searchNearbyPlaces(String query) {
            List<FoursquarePlace> places;
            Location l = MyApplication.getInstance().getLastLocation();
            if (l != null) {
                FoursquarePlaceModel model = FoursquarePlaceModel.getInstance();
                places = model.findNearby(l.getLatitude(), l.getLongitude(),
                    10000, query);
            }
            else {
                places = super.searchLocal(query);
            }
            return places;
        }

        protected List<FoursquarePlace> searchWebService(WebServiceClient serv, String query) {
            // The last location is passed as it is, even when it is null.
            return serv.searchPlaces(MyApplication.getInstance().getLastLocation(), query);
        }

        /**
         * Forgets the remembered query and rebuilds the list from the cached nearby places.
         */
        @Override
        protected void clearResults() {
            query = null;
            outer.updateResults(null, outer.places, true);
        }

        /**
         * A null query replaces the list. The same query as last time appends without clearing;
         * for example, a local batch for "pizza" followed by a remote batch for "pizza" leaves
         * both in the list. A new query is remembered and replaces the list.
         */
        protected void displayResults(String query, List<FoursquarePlace> places) {
            if (query == null) {
                outer.updateResults(query, places, true);
            }
            else if (Strings.equals(this.query, query)) {
                // Just so we dont bother invalidating the list.
                outer.updateResults(query, places, false);
            }
            else {
                this.query = query;
                outer.updateResults(query, places, true);
            }
        }

        @Override
        protected void setProgressVisible(boolean progressVisible) {
            // Routed to the outer helper's action-bar spinner.
            outer.setProgressVisible(progressVisible);
        }
    }

    /**
     * Confirmation dialog for adding a new place. Only the positive button starts CreatePlaceTask;
     * the negative button does nothing beyond closing the dialog.
     */
    static class CreatePlaceDialog extends AlertDialog implements DialogInterface.OnClickListener {
        private String placeName;

        CreatePlaceDialog(Context context) {
            super(context);
            setButton(BUTTON_POSITIVE, context.getString(R.string.ok), this);
            setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), this);
        }

        /**
         * The name is kept for onClick, and the title is formatted with it before showing.
         */
        public void showForPlace(String place) {
            this.placeName = place;
            setTitle(getContext().getString(R.string.create_place_title, place));
            SafeDialog.show(this);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == BUTTON_POSITIVE) {
                // No task starts when the dialog's context does not resolve to an activity.
                Activity activity = ActivityHelper.getActivity(getContext());
                if (activity != null) {
                    new CreatePlaceTask(activity, placeName).execute();
                    AnalyticsReporter metrics = AnalyticsReporter.getInstance();
                    metrics.trackEvent(Event.PlacePickerAddPlace);
                }
            }
        }

        /**
         * Creates a place at the device's last location and stores it locally.
         */
        static class CreatePlaceTask extends SafeBackgroundTask {
            /**
             * Fetched once at construction and used by createPlace.
             */
            private final WebServiceClient webServiceClient;
            private final String placeName;

            public CreatePlaceTask(Activity activity, String placeName) {
                super(activity, activity.getString(R.string.create_place_progress));
                this.webServiceClient = MyApplication.getService(WebServiceClient.class);
                this.placeName = placeName;
            }

            /**
             * Returns the saved place, or throws from createPlace.
             */
            @Override
            public Object call() throws ValidationException, IOException {
                return createPlace();
            }

            @Override
            public void onSuccess(Object o) {
                // The posted event reaches the outer helper, which lists and selects the place.
                postCreatedEvent((FoursquarePlace) o);
            }

            @Override
            public void onError(Throwable error) {
                // An event with no place tells the outer helper to show the location alert.
                new PlaceCreatedEvent(null, error).post();
            }

            /**
             * Needs a last known location and throws IOException without one. The server's place
             * must pass validation, or a ValidationException is thrown; when it passes, the
             * locally saved instance is returned.
             */
            public FoursquarePlace createPlace() throws ValidationException, IOException {
                Location l = MyApplication.getInstance().getLastLocation();
                if (l == null) throw new IOException("Device not reporting location to create "
                        + "new place");
                FoursquarePlace item = webServiceClient.createPlace(
                    placeName, l.getLatitude(), l.getLongitude());
                if (item.validate()) {
                    return FoursquarePlaceModel.getInstance().save(item);
                }
                throw new ValidationException("Newly created place failed validation");
            }

            public void postCreatedEvent(FoursquarePlace place) {
                new PlaceCreatedEvent(place, null).post();
            }
        }
    }
}
