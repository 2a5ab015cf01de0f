/*
 * Coordinates the place picker screen that attaches a place to a moment. It wires together a place
 * list, an optional map, an action-bar search box and the create-place dialog. initialize must run
 * first and sets up the dialogs, adapter, map helper and search helper, and registers for place
 * and location events. The host activity then forwards its lifecycle, menu and key calls here.
 * Search results and nearby places arrive as events and flow through updateResults into both the
 * adapter and the map. A chosen place is written into the moment data and handed back through
 * HelperCallbacks, and onDestroy releases everything once.
 */
package com.path.base.activities.composers;
import com.path.common.util.ObjectUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;

import com.google.android.gms.maps.MapFragment;
import com.path.base.App;
import com.path.base.R;
import com.path.base.activities.support.MapViewHelper;
import com.path.base.activities.support.MapViewStub;
import com.path.base.activities.support.MapViewSupported;
import com.path.base.controllers.BaseSettingsController;
import com.path.base.controllers.PlaceController;
import com.path.base.dialogs.NoLocationDialog;
import com.path.base.dialogs.SafeDialog;
import com.path.base.events.location.NoLocationEvent;
import com.path.base.events.location.UpdatedLocationEvent;
import com.path.base.events.place.PlaceCreatedEvent;
import com.path.base.events.place.PlacesFoundEvent;
import com.path.base.events.place.StartedSearchEvent;
import com.path.base.tasks.BaseSearchBoxHelper;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.BaseActivityHelper;
import com.path.base.util.GoogleAppHelper;
import com.path.base.util.Validator;
import com.path.base.views.ObservableRelativeLayout;
import com.path.base.views.PlaceListView;
import com.path.base.views.listeners.ScreenChangedHelper;
import com.path.base.views.listeners.ScreenChangedListener;
import com.path.server.path.model2.FoursquarePlace;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.List;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import com.path.base.BaseWebServiceClient;
import com.path.base.tasks.TextViewSearchHelper;
import com.path.common.util.guava.Lists;
import com.path.model.FoursquarePlaceModel;
import java.util.ArrayList;
import com.path.base.exceptions.ValidationException;
import com.path.base.tasks.SafeBackgroundTask;
import java.io.IOException;

public class ComposePlaceHelper {
    private ComposePlaceHelper.HelperCallbacks callbacks;
    Activity activity;
    ViewGroup screenContainer;
    View searchBoxView;
    View searchIcon;
    View searchSpinner;
    private ScreenChangedHelper screenChangedHelper;
    MapViewHelper mapHelper;
    private ComposePlaceAdapter placeAdapter;
    ComposePlaceHelper.PlaceSearchBoxHelper searchBoxHelper;
    private ComposeHelper composeHelper;
    private ProgressDialog progressDialog;
    BaseActivityHelper activityHelper;
    private ComposePlaceHelper.CreatePlaceDialog createPlaceDialog;
    private AlertDialog errorDialog;
    private NoLocationDialog noLocationDialog;
    private View footerImage;
    private MenuItem searchMenuItem;
    /**
     * Set by the first initialize call so that later calls, such as one after a configuration
     * replay, do nothing.
     */
    private boolean initialized;
    /**
     * Starts true so that onDestroy before initialize does nothing; initialize clears it and
     * onDestroy sets it again, so teardown runs at most once per initialization.
     */
    private boolean destroyed;
    /**
     * Set when a created place is inserted into the list while the screen is away, so the next
     * onResume redraws the list and pushes its places to the map; it is saved across state
     * restores.
     */
    private boolean refreshOnReturn;

    public ComposePlaceHelper(ComposePlaceHelper.HelperCallbacks callbacks) {
        this.callbacks = callbacks;
        initialized = false;
        destroyed = true;
    }

    /**
     * Must be called before the activity sets its content view, because Android rejects window
     * feature requests after that; setLoading depends on this feature being present.
     */
    public void requestProgressFeature(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
    }

    public void initialize(final Activity activity, Bundle savedInstanceState, ViewGroup screenContainer, PlaceListView listView, ObservableRelativeLayout mapLayout, View searchBoxView) {
        // Guard makes repeated calls no-ops, so the listeners and event registrations below are
        // created only once.
        if (initialized) return;
        initialized = true;
        BaseActivityHelper activityHelper = BaseActivityHelper.getHelperFromContext(activity);
        activityHelper.setLocationAccuracy(BaseActivityHelper.LocationAccuracy.IGNORE);

        this.activity = activity;
        this.activityHelper = activityHelper;

        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(activity.getApplicationContext().getString(R.string.progress_dialog_loading));
        this.progressDialog = progressDialog;

        this.errorDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.compose_place_create_error_title)
                .setMessage(R.string.compose_place_create_error_message)
                .setPositiveButton(R.string.dialog_ok, null)
                .create();

        // A negative answer closes the whole picker, because the screen cannot list places without
        // a location; the activity is read at click time so a destroyed helper does nothing.
        this.noLocationDialog = new NoLocationDialog(activity, activity.getString(R.string.compose_place_dialog_no_location_message), new NoLocationDialog.Callbacks() {
            @Override public void onPositiveClick(NoLocationDialog dialog) { dialog.handlePositiveClick(); }
            @Override public void onNegativeClick(NoLocationDialog dialog) { Activity activity = ComposePlaceHelper.this.activity; if (activity != null) { activity.finish(); } }
        });

        this.screenChangedHelper = new ScreenChangedHelper(screenContainer);
        // Both runnables read mapHelper when they run rather than capturing it, so after onDestroy
        // clears the field they quietly do nothing.
        final Runnable hideMapRunnable = new Runnable() { @Override public void run() { MapViewHelper mapViewHelper = mapHelper; if (mapViewHelper != null) { mapViewHelper.setVisibility(View.GONE); } } };
        final Runnable showMapRunnable = new Runnable() { @Override public void run() { MapViewHelper mapViewHelper = mapHelper; if (mapViewHelper != null) { mapViewHelper.setVisibility(View.VISIBLE); } } };
        screenChangedHelper.setListener(new ScreenChangedListener() {
            @Override
            public void onScreenChanged(boolean disabled, boolean horizontallyDisabled, int pixelOffset) {
                View view = ComposePlaceHelper.this.screenContainer;
                if (view == null) {
                    return;
                }
                // Only the combination of a disabled screen and an offset of exactly 1 hides the
                // map; every other change shows it again, posted to the container so the change
                // happens on its message queue.
                if (disabled && pixelOffset == 1) {
                    view.post(hideMapRunnable);
                } else {
                    view.post(showMapRunnable);
                }
            }
        });

        // The list view is passed as parent only for layout parameters, with attach false, because
        // the footer is added explicitly as a footer view just below.
        ViewGroup footerLayout = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.foursquare_footer, listView, false);
        this.footerImage = footerLayout.findViewById(R.id.foursquare_footer_image);
        final ComposePlaceAdapter adapter = new ComposePlaceAdapter(activity);
        this.placeAdapter = adapter;
        listView.addFooterView(footerLayout);
        listView.setAdapter(adapter);
        // The adapter read from the parent is used rather than placeAdapter, so the index counts
        // the same rows the list shows, including the footer position.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() { @Override public void onItemClick(AdapterView<?> parent, View view, int index, long id) { ComposePlaceAdapter.PlaceItem item = (ComposePlaceAdapter.PlaceItem) parent.getAdapter().getItem(index); selectItem(item); if (item instanceof ComposePlaceAdapter.NearbyPlaceItem) { AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.PlacePickerChoseSuggestion, "Index", index); } else if (item instanceof ComposePlaceAdapter.FoursquarePlaceItem) { AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.PlacePickerSearchChosePlace, "Index", index); } } });
        // Long press on a search result focuses that place on the map, and on the create row
        // recenters the map; returning false for other rows lets normal click handling proceed.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() { @Override public boolean onItemLongClick(AdapterView<?> parent, final View view, int index, final long id) { boolean result = false; ComposePlaceAdapter.PlaceItem item = (ComposePlaceAdapter.PlaceItem) parent.getAdapter().getItem(index); if (item instanceof ComposePlaceAdapter.FoursquarePlaceItem) { showPlace(((ComposePlaceAdapter.FoursquarePlaceItem) item).place); result = true; } else if (item instanceof ComposePlaceAdapter.CreatePlaceItem) { recenterMap(); result = true; } return result; } });

        this.screenContainer = screenContainer;
        this.searchBoxView = searchBoxView;

        destroyed = false;
        // The compose helper is prepared for a PLACE moment; selectPlace later writes the chosen
        // place into its moment data.
        ComposeHelper composeHelper = this.composeHelper = App.get(ComposeHelper.class);
        composeHelper.setActivity(activity);
        composeHelper.initialize(BaseMomentType.PLACE, savedInstanceState);

        MapViewHelper mapHelper = createMapHelper(activity, mapLayout, new MapViewHelper.Callbacks() { @Override public void onPlaceSelected(FoursquarePlace place) { selectPlace(place); } });
        mapHelper.onCreate(savedInstanceState);
        this.mapHelper = mapHelper;

        ComposePlaceHelper.PlaceSearchBoxHelper searchBoxHelper = this.searchBoxHelper = new ComposePlaceHelper.PlaceSearchBoxHelper(this, new Handler(), searchBoxView);
        searchBoxHelper.restoreState(savedInstanceState, null);
        // Defaults to false on a fresh start; only a restored bundle can carry a pending refresh.
        this.refreshOnReturn = savedInstanceState != null && savedInstanceState.getBoolean(BUNDLE_REFRESH_ON_RETURN);

        // UpdatedLocationEvent is deliberately not registered here; onResume registers it and
        // onPause removes it, so location updates are handled only while the screen is in the
        // foreground.
        App.get(EventBus.class).register(this,
                NoLocationEvent.class, StartedSearchEvent.class,
                PlacesFoundEvent.class, PlaceCreatedEvent.class);
        // Search is started last, after the event registration above, so results it produces find
        // this helper ready to receive them.
        searchBoxHelper.start();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem searchItem = menu.add(Menu.NONE, R.id.action_bar_search, Menu.FIRST + 0, R.string.compose_place_hint)
                        .setIcon(R.drawable.ab_icon_search_selector)
                        .setActionView(R.layout.search_on_actionbar)
                        .setOnActionExpandListener(actionExpandListener);
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        this.searchMenuItem = searchItem;

        View searchView = searchItem.getActionView();
        searchIcon = searchView.findViewById(R.id.home_friends_search_icon);
        searchSpinner = searchView.findViewById(R.id.home_friends_search_spinner);
        View cancelButtonView = searchView.findViewById(R.id.home_friends_search_cancel);
        cancelButtonView.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) { searchItem.collapseActionView(); } });

        ComposePlaceHelper.PlaceSearchBoxHelper searchBoxHelper = this.searchBoxHelper;
        // If a query survived a state restore, the search view is reopened so the user sees the
        // text their results belong to.
        if (searchBoxHelper != null && !Validator.isEmpty(searchBoxHelper.getQuery())) {
            searchItem.expandActionView();
        }
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        Activity a = activity;
        if (a != null && item.getItemId() == android.R.id.home) {
            a.onBackPressed();
            return true;
        }

        return false;
    }

    /**
     * The hardware search key toggles the action-bar search: it collapses it when open and opens
     * it when closed, and reports the key as handled only when the menu item exists.
     */
    public boolean onSearchKey(int keyCode) {
        MenuItem item = searchMenuItem;
        if (keyCode == KeyEvent.KEYCODE_SEARCH && item != null) {
            if (item.isActionViewExpanded()) {
                item.collapseActionView();
            } else {
                item.expandActionView();
            }
            return true;
        }
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ComposeHelper composeHelper = this.composeHelper;
        if (composeHelper != null) {
            composeHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onStart() {
        MapViewHelper mapHelper = this.mapHelper;
        if (mapHelper != null) {
            mapHelper.onStart();
        }
    }

    public void onResume() {
        BaseActivityHelper activityHelper = this.activityHelper;
        MapViewHelper mapHelper = this.mapHelper;
        ComposePlaceAdapter adapter = this.placeAdapter;
        ComposePlaceHelper.PlaceSearchBoxHelper searchBoxHelper = this.searchBoxHelper;
        NoLocationDialog noLocationDialog = this.noLocationDialog;
        ProgressDialog progressDialog = this.progressDialog;
        // Any missing piece means initialize has not run or onDestroy has already run, so resuming
        // is skipped.
        if (activityHelper == null || mapHelper == null || adapter == null || searchBoxHelper == null || noLocationDialog == null || progressDialog == null) {
            return;
        }

        mapHelper.onResume();
        if (BaseSettingsController.getInstance().isLocationEnabled()) {
            // An empty adapter means nothing has loaded yet, so a blocking progress dialog is
            // shown and nearby places are requested; the footer stays hidden until results exist.
            if (adapter.isEmpty()) {
                progressDialog.show();
                footerImage.setVisibility(View.GONE);
                PlaceController.getInstance().loadNearbyPlaces();
            } else {
                footerImage.setVisibility(View.VISIBLE);
            }

            // Applies a place inserted by onEventMainThread(PlaceCreatedEvent), which turned
            // adapter notifications off before inserting it.
            if (refreshOnReturn) {
                adapter.notifyDataSetChanged();
                mapHelper.setPlaces(adapter.getPlaces());
            }

            App.get(EventBus.class).register(this, UpdatedLocationEvent.class);
            App.getInstance().setPushEnabled(true);
        } else {
            footerImage.setVisibility(View.GONE);
            adapter.clear();
            mapHelper.setPlaces(Collections.<FoursquarePlace>emptyList());
            searchBoxHelper.cancel();
            setLoading(false);
            noLocationDialog.show();
        }
        // Reset whether or not location is enabled, so a pending refresh is applied at most once.
        refreshOnReturn = false;
    }

    public void onPause() {
        MapViewHelper mapHelper = this.mapHelper;
        if (mapHelper != null) {
            mapHelper.onPause();
        }
        // Pairs with the registration in onResume so location updates stop while paused.
        App.get(EventBus.class).unregister(this, UpdatedLocationEvent.class);
        PlaceController.getInstance().pause();
    }

    public void onDestroy() {
        if (destroyed) { return; }
        destroyed = true;

        // Removes all subscriptions at once, including the location event if onPause did not run.
        App.get(EventBus.class).unregister(this);
        ComposeHelper composeHelper = this.composeHelper;
        if (composeHelper != null) {
            composeHelper.onDestroy();
        }
        this.composeHelper = null;

        MapViewHelper mapHelper = this.mapHelper;
        if (mapHelper != null) {
            mapHelper.onDestroy();
        }
        this.mapHelper = null;

        ComposePlaceHelper.PlaceSearchBoxHelper searchBoxHelper = this.searchBoxHelper;
        if (searchBoxHelper != null) {
            searchBoxHelper.onDestroy();
        }
        this.searchBoxHelper = null;

        ComposePlaceAdapter adapter = this.placeAdapter;
        if (adapter != null) {
            adapter.clear();
        }
        this.placeAdapter = null;

        ScreenChangedHelper screenChangedHelper = this.screenChangedHelper;
        if (screenChangedHelper != null) {
            screenChangedHelper.onDestroy();
        }

        screenContainer = null;
        searchBoxView = null;
        // Dialogs are dismissed before their fields are nulled below, because dismissDialogs reads
        // those fields.
        dismissDialogs();
        activity = null;
        activityHelper = null;
        progressDialog = null;
        createPlaceDialog = null;
        errorDialog = null;
        noLocationDialog = null;
        callbacks = null;
        footerImage = null;
    }

    public void onLowMemory() {
        MapViewHelper mapHelper = this.mapHelper;
        if (mapHelper != null) {
            mapHelper.onLowMemory();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        MapViewHelper mapHelper = this.mapHelper;
        if (mapHelper != null) {
            mapHelper.onSaveInstanceState(outState);
        }
        ComposePlaceHelper.PlaceSearchBoxHelper searchBoxHelper = this.searchBoxHelper;
        if (searchBoxHelper != null) {
            searchBoxHelper.onSaveInstanceState(outState);
        }
        // Stored with the map and search state so a pending list refresh survives a restart of the
        // activity.
        outState.putBoolean(BUNDLE_REFRESH_ON_RETURN, refreshOnReturn);
    }

    public void bindSearchField(View searchBox) {
        ComposePlaceHelper.PlaceSearchBoxHelper searchBoxHelper = this.searchBoxHelper;
        if (searchBoxHelper != null) {
            searchBoxHelper.bindSearchField(searchBox);
        }
    }

    public void resetSearch() {
        ComposePlaceHelper.PlaceSearchBoxHelper searchBoxHelper = this.searchBoxHelper;
        if (searchBoxHelper != null) {
            searchBoxHelper.clearQuery();
        }
    }

    public void onEventMainThread(UpdatedLocationEvent event) {
        // A location fix ends the initial loading state; the map is recentred and places are
        // refreshed only if the helper is still alive.
        dismissIfShowing(progressDialog);
        MapViewHelper mapViewHelper = this.mapHelper;
        if (mapViewHelper != null) {
            mapViewHelper.setLocation(event.getLocation());
            PlaceController.getInstance().refreshPlaces();
        }
    }

    public void onEventMainThread(NoLocationEvent event) {
        // Any open dialog, including a create dialog, is closed first so the no-location dialog is
        // the only one shown.
        dismissDialogs();
        NoLocationDialog noLocationDialog = this.noLocationDialog;
        if (noLocationDialog != null) {
            noLocationDialog.show();
        }
    }

    public void onEventMainThread(StartedSearchEvent event) {
        dismissIfShowing(progressDialog);
        BaseSearchBoxHelper searchBoxHelper = this.searchBoxHelper;
        if (searchBoxHelper != null) {
            searchBoxHelper.setSearching(null, true);
        }
    }

    public void onEventMainThread(PlacesFoundEvent event) {
        ComposePlaceHelper.PlaceSearchBoxHelper searchBoxHelper = this.searchBoxHelper;
        String query = event.getQuery();
        List<FoursquarePlace> results = event.getPlaces();
        // A null list skips delivery but still falls through to stop the search indicator; an
        // empty list is delivered yet leaves the progress dialog up until a non-empty result or a
        // location fix arrives.
        if (results != null) {
            if (searchBoxHelper != null) {
                searchBoxHelper.deliverResults(query, results);
            }
            if (!results.isEmpty()) {
                dismissIfShowing(progressDialog);
            }
        }
        if (searchBoxHelper != null) {
            searchBoxHelper.setSearching(query, false);
        }
    }

    public void onEventMainThread(PlaceCreatedEvent event) {
        FoursquarePlace place = event.getPlace();
        if (place != null) {
            ComposePlaceAdapter adapter = this.placeAdapter;
            if (adapter != null) {
                // Notifications are turned off and left off, so the new row shows only after the
                // next explicit notify, which onResume triggers through refreshOnReturn.
                adapter.setNotifyOnChange(false);
                adapter.insertItem(new ComposePlaceAdapter.FoursquarePlaceItem(place), 0/*index*/);
                refreshOnReturn = true;
            }
            selectPlace(place);
        } else {
            AlertDialog dialog = this.errorDialog;
            if (dialog != null) {
                SafeDialog.show(dialog);
            }
        }
    }

    /**
     * Rebuilds the list from one batch of results, or appends the batch when clear is false, then
     * mirrors the adapter contents onto the map. For example, query "cafe" with three places and
     * clear true empties the adapter, adds three search rows, shows the footer and sends those
     * three places to the map.
     */
    void updateResults(String query, List<FoursquarePlace> results, boolean clear) {
        ComposePlaceAdapter adapter = this.placeAdapter;
        MapViewHelper mapHelper = this.mapHelper;
        if (adapter == null || mapHelper == null) {
            return;
        }
        // Turning change notifications off lets the batch be added without a redraw per item; the
        // single notifyDataSetChanged below redraws once.
        adapter.setNotifyOnChange(false);

        // An empty or null query means the batch is the nearby list, so its rows use the nearby
        // item type, which the click handler reports under a separate analytics event.
        boolean isNearby = Validator.isEmpty(query);
        if (clear) { adapter.clear(); }
        for (FoursquarePlace place : results) {
            if (isNearby) {
                adapter.addItem(new ComposePlaceAdapter.NearbyPlaceItem(place));
            } else {
                adapter.addItem(new ComposePlaceAdapter.FoursquarePlaceItem(place));
            }
        }

        // The footer follows only this batch's size, so an appended empty batch hides it even if
        // earlier rows remain.
        footerImage.setVisibility(results.size() > 0 ? View.VISIBLE : View.GONE);
        adapter.setQuery(query);
        adapter.notifyDataSetChanged();

        mapHelper.setPlaces(adapter.getPlaces());
    }

    /**
     * Search and nearby rows pick their place; the create row opens the create dialog.
     */
    protected void selectItem(ComposePlaceAdapter.PlaceItem item) {
        Activity activity = this.activity;
        if (activity == null) {
            return;
        }
        // A create row reuses one lazily built dialog for the life of the helper, retitled for
        // each name by showFor.
        if (item instanceof ComposePlaceAdapter.FoursquarePlaceItem) {
            selectPlace(((ComposePlaceAdapter.FoursquarePlaceItem) item).place);
        } else if (item instanceof ComposePlaceAdapter.CreatePlaceItem) {
            ComposePlaceAdapter.CreatePlaceItem createItem = (ComposePlaceAdapter.CreatePlaceItem) item;
            ComposePlaceHelper.CreatePlaceDialog createPlaceDialog = this.createPlaceDialog;
            if (createPlaceDialog == null) {
                createPlaceDialog = this.createPlaceDialog = new ComposePlaceHelper.CreatePlaceDialog(activity);
            }
            createPlaceDialog.showFor(createItem.getTitle());
        }
    }

    /**
     * Does nothing after onDestroy, because composeHelper and callbacks are null then; otherwise
     * the same moment data object that was updated is passed to the callback.
     */
    final void selectPlace(FoursquarePlace place) {
        ComposeHelper helper = this.composeHelper;
        if (helper != null) {
            helper.getMomentData().setPlace(place);
            ComposePlaceHelper.HelperCallbacks callbacks = this.callbacks;
            if (callbacks != null) {
                callbacks.onMomentReady(helper.getMomentData());
            }
        }
    }

    private void showPlace(FoursquarePlace place) {
        MapViewHelper mapViewHelper = mapHelper;
        if (mapViewHelper != null) {
            mapViewHelper.showPlace(place);
        }
    }

    final void recenterMap() {
        MapViewHelper mapViewHelper = mapHelper;
        if (mapViewHelper != null) {
            mapViewHelper.recenter();
        }
    }

    private void setLoading(boolean loading) {
        Activity activity = this.activity;
        if (activity != null) {
            activity.setProgressBarIndeterminateVisibility(loading);
        }
    }

    /**
     * Every dialog field is checked for null, so this is safe both during normal use and during
     * onDestroy before the fields are cleared.
     */
    private void dismissDialogs() {
        dismissIfShowing(progressDialog);
        dismissIfShowing(createPlaceDialog);
        dismissIfShowing(errorDialog);
        NoLocationDialog noLocationDialog = this.noLocationDialog;
        if (noLocationDialog != null) {
            noLocationDialog.dismiss();
        }
    }

    /**
     * Expanding the search binds the action-bar text field to the search helper; collapsing clears
     * the query and unbinds it, which triggers onCleared and reloads nearby places.
     */
    private final MenuItem.OnActionExpandListener actionExpandListener = new MenuItem.OnActionExpandListener() {
        @Override
        public boolean onMenuItemActionExpand(MenuItem item) {
            if (item.getItemId() == R.id.action_bar_search) {
                final EditText searchEditText = (EditText) item.getActionView().findViewById(R.id.home_friends_search_field);
                searchEditText.setHint(R.string.compose_place_hint);
                ComposePlaceHelper.PlaceSearchBoxHelper searchBoxHelper = ComposePlaceHelper.this.searchBoxHelper;
                // The old query is read before the new field is bound, so it can be written back
                // into the fresh text field.
                String previousText = searchBoxHelper != null ? searchBoxHelper.getQuery() : null;
                bindSearchField(searchEditText);
                if (Validator.isEmpty(previousText)) {
                    // With no earlier query, focus and the soft keyboard are requested in a posted
                    // runnable so they run after the expanded view is laid out; with a query, the
                    // text is restored and the cursor placed at its end.
                    searchEditText.post(new Runnable() { @Override public void run() { BaseActivityHelper activityHelper = ComposePlaceHelper.this.activityHelper; View searchView = searchBoxView; if (activityHelper != null && searchView != null) { searchView.requestFocus(); activityHelper.showSoftInput2(searchEditText, 2, null); } } });
                } else {
                    searchEditText.setText(previousText);
                    searchEditText.setSelection(previousText.length());
                }
            }
            return true;
        }

        @Override
        public boolean onMenuItemActionCollapse(MenuItem item) {
            if (item.getItemId() == R.id.action_bar_search) {
                resetSearch();
                bindSearchField(null);
                BaseActivityHelper activityHelper = ComposePlaceHelper.this.activityHelper;
                if (activityHelper != null) {
                    activityHelper.hideKeyboard();
                }
            }
            return true;
        }
    };

    private static MapViewHelper createMapHelper(Activity activity, ObservableRelativeLayout mapLayout, MapViewHelper.Callbacks callbacks) {
        // Falls back to MapViewStub when the maps library is missing or the activity or layout is
        // null, so the rest of the helper can call the map helper unconditionally.
        final boolean googleMapsAvailable = GoogleAppHelper.hasMapsLibrary() && activity != null && mapLayout != null;
        if (googleMapsAvailable) {
            MapFragment mapFragment = (MapFragment) activity.getFragmentManager().findFragmentById(R.id.compose_place_with_map_activity_fragment);
            return new MapViewSupported(activity, mapLayout, mapFragment, callbacks);
        } else {
            return new MapViewStub();
        }
    }

    /**
     * Null-safe and only acts on a showing dialog, so calling it for dialogs never shown or
     * already closed is harmless.
     */
    private static void dismissIfShowing(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            SafeDialog.dismiss(dialog);
        }
    }

    private static final String BUNDLE_REFRESH_ON_RETURN = "ComposePlaceHelperRefreshListOnReturn";

/**
 * Confirms creating a place named after the typed text; only the positive button starts work, and
 * the negative button just closes the dialog through AlertDialog's default handling.
 */
static class CreatePlaceDialog extends AlertDialog implements DialogInterface.OnClickListener {
    private String placeName;

    CreatePlaceDialog(Context context) {
        super(context);
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.dialog_ok), this);
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.dialog_cancel), this);
    }

    /**
     * The name is stored before showing because onClick reads it later to create the place.
     */
    public void showFor(String placeName) {
        this.placeName = placeName;
        setTitle(getContext().getString(R.string.compose_place_create_dialog_title, placeName));
        SafeDialog.show(this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // The activity is recovered from the dialog context at click time; if none is
                // found, no task starts and no analytics event is sent.
                Activity activity = BaseActivityHelper.getActivityFromContext(getContext());
                if (activity != null) {
                    new ComposePlaceHelper.CreatePlaceDialog.CreatePlaceTask(activity, placeName).execute();
                    AnalyticsReporter.getInstance().trackEvent(AnalyticsReporter.Event.PlacePickerAddPlace);
                }
                break;
        }
    }

/**
 * Creates the place on the server at the last known location, saves it locally and reports the
 * result as a PlaceCreatedEvent, with a null place on any failure.
 */
static class CreatePlaceTask extends SafeBackgroundTask {
    private final String placeName;
    private final BaseWebServiceClient webServiceClient = App.get(BaseWebServiceClient.class);

    public CreatePlaceTask(Activity activity, String placeName) {
        super(activity, activity.getString(R.string.compose_place_create_progress));
        this.placeName = placeName;
    }

    @Override
    public FoursquarePlace call() throws ValidationException, IOException {
        // Without a last location, creation fails with an IOException, which reaches onFailure and
        // ends as the creation error dialog.
        Location location = App.getLocationHelper().getLastLocation();
        if (location == null) {
            throw new IOException("Device not reporting location to create new place");
        }
        FoursquarePlace place = webServiceClient.createPlace(placeName, location.getLatitude(), location.getLongitude());
        if (!place.validate()) {
            throw new ValidationException("Newly created place failed validation");
        }
        // The locally saved place is returned, so the event carries that object rather than the
        // raw server response.
        return FoursquarePlaceModel.getInstance().save(place);
    }

    @Override
    public void onSuccess(Object object) {
        postCreatedEvent((FoursquarePlace) object);
    }

    @Override
    public void onFailure(Throwable t) {
        new PlaceCreatedEvent(null/*place*/, t).post();
    }

    public void postCreatedEvent(FoursquarePlace place) {
        new PlaceCreatedEvent(place, null/*error*/).post();
    }
}
}

/**
 * Implemented by the host screen to receive the moment data once a place has been chosen.
 */
public interface HelperCallbacks {
    void onMomentReady(MomentDataStub moment);
}

/**
 * Runs place searches for the bound text field, near the last known location, and feeds every
 * result batch to the outer helper's updateResults.
 */
static class PlaceSearchBoxHelper extends TextViewSearchHelper {
    private String lastQuery;
    /**
     * Outer helper whose search icon, spinner and updateResults this search helper drives.
     */
    final ComposePlaceHelper outer;

    public PlaceSearchBoxHelper(ComposePlaceHelper outer, Handler mainThreadHandler, View searchView) {
        super(mainThreadHandler, searchView, null, null, null);
        this.outer = outer;
    }

    public void bindSearchField(View searchBox) {
        setTextView(searchBox, null, null);
    }

    @Override
    protected List<FoursquarePlace> searchLocal(String query) {
        Location location = App.getLocationHelper().getLastLocation();
        if (location != null) {
            // With a known location, the local model is searched near it using the fixed 10000 and
            // the query; without one, the base class search is used.
            return FoursquarePlaceModel.getInstance().findNearby(location.getLatitude(), location.getLongitude(), 10000, query);
        } else {
            return (List<FoursquarePlace>) super.searchLocal(query);
        }
    }

    @Override
    protected List<FoursquarePlace> searchRemote(BaseWebServiceClient client, String query) {
        Location location = App.getLocationHelper().getLastLocation();
        if (location != null) {
            return client.searchPlaces(location, query);
        } else {
            // With no location, a remote search returns an empty list instead of calling the
            // server.
            return Lists.newArrayList();
        }
    }

    @Override
    protected void showProgress(boolean visible) {
        View searchIconView = outer.searchIcon;
        if (searchIconView != null) {
            // The search icon and spinner swap places, so exactly one of them is visible whenever
            // both views exist.
            searchIconView.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
        View spinnerView = outer.searchSpinner;
        if (spinnerView != null) {
            spinnerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected Bundle saveResults(Object o) {
        @SuppressWarnings("unchecked")
        List<FoursquarePlace> results = (List<FoursquarePlace>) o;
        Bundle bundle = new Bundle();
        ArrayList<String> placeIds = new ArrayList<String>();
        for (FoursquarePlace place : results) {
            placeIds.add(place.getId());
        }
        bundle.putStringArrayList("results", placeIds);
        return bundle;
    }

    @Override
    protected List<FoursquarePlace> restoreResults(Bundle bundle) {
        ArrayList<String> placeIds = bundle.getStringArrayList("results");
        return FoursquarePlaceModel.getInstance().getByIds(placeIds);
    }

    @Override
    protected void onResults(String query, Object resultsObj) {
        @SuppressWarnings("unchecked")
        List<FoursquarePlace> results = (List<FoursquarePlace>) resultsObj;
        // Decides between replacing and appending. A null query always replaces. A repeat of the
        // last query appends, so a second batch for "pizza" adds to the first. A new query such as
        // "sushi" is remembered and replaces the list. A null query does not change lastQuery.
        if (query == null) {
            outer.updateResults(query, results, true/*clear*/);
        } else if (ObjectUtil.equal(lastQuery, query)) {
            outer.updateResults(query, results, false/*clear*/);
        } else {
            lastQuery = query;
            outer.updateResults(query, results, true/*clear*/);
        }
    }

    @Override
    protected void onLocalResults(String query, Object resultsObj) {
        @SuppressWarnings("unchecked")
        List<FoursquarePlace> results = (List<FoursquarePlace>) resultsObj;
        onResultsLoaded(query, results);
    }

    /**
     * Empty hook that receives local results before remote ones arrive; subclasses may override
     * it.
     */
    protected void onResultsLoaded(String query, List<FoursquarePlace> results) {}

    @Override
    protected void onCleared() {
        // Forgetting the last query makes the next search batch replace the list, and nearby
        // places are reloaded to fill the emptied search.
        lastQuery = null;
        PlaceController.getInstance().loadNearbyPlaces();
    }
}
}
