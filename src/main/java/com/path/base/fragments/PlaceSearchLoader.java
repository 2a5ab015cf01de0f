/*
 * Runs place search from a text field. Each query starts a PlacesController request, around the
 * fragment's current position when known and otherwise around nearby places. fetchResults()
 * returns null, so results do not come back through the helper's normal fetch path. Clearing the
 * query reloads places. Saved state keeps only place ids, which are looked up again in
 * FoursquarePlaceModel on restore. A searchPending flag filters loading-indicator updates so
 * ordinary updates cannot hide a pending network search.
 */
package com.path.base.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.path.base.BaseWebServiceClient;
import com.path.base.controllers.PlacesController;
import com.path.base.tasks.TextViewSearchHelper;
import com.path.base.util.ThreadUtil;
import com.path.model.FoursquarePlaceModel;
import com.path.server.path.model2.FoursquarePlace;

import java.util.ArrayList;
import java.util.List;

public class PlaceSearchLoader extends TextViewSearchHelper<List<FoursquarePlace>> {
    public PlaceSearchLoader(BasePlaceSearchMapFragment fragment) {
        // Views are passed as null here and supplied later through bindViews().
        super(ThreadUtil.getHandler(), null, null, null, null, null);
        this.fragment = fragment;
    }

    public void bindViews(EditText searchField, View progress, View restoreProgress, View clearButton) {
        setViews(searchField, progress, restoreProgress, clearButton);
        if(searchField != null) {
            searchField.setHint(fragment.getHintResId());
        }
    }

    @Override protected List<FoursquarePlace> fetchResults(BaseWebServiceClient client, String nextQuery) {
        requestSearch(nextQuery);
        return null;
    }

    @Override
    protected List<FoursquarePlace> localSearch(final String query) {
        return null;
    }

    @Override
    protected void onSearchCleared() {
        fragment.setLoading(true);
        // Without a known position, the cached places are announced again; otherwise places at
        // that position are fetched with a null query.
        if(fragment.currentLatLng == null) {
            PlacesController.getInstance().notifyCachedPlaces();
        } else {
            PlacesController.getInstance().fetchPlacesAt(fragment.currentLatLng, fragment.zoom, null);
        }
    }

    @Override protected Bundle serializeResults(List<FoursquarePlace> result) {
        return saveResults(result);
    }

    protected Bundle saveResults(List<FoursquarePlace> results) {
        Bundle state = new Bundle();
        ArrayList<String> ids = new ArrayList<String>();
        // results must be non-null, and each place gives only its id.
        for(FoursquarePlace place : results) {
            ids.add(place.getId());
        }
        state.putStringArrayList("results", ids);
        return state;
    }

    @Override protected List<FoursquarePlace> restoreFromBundle(Bundle bundle) {
        return restoreResults(bundle);
    }

    protected List<FoursquarePlace> restoreResults(Bundle b) {
        ArrayList<String> ids = b.getStringArrayList("results");
        return FoursquarePlaceModel.getInstance().getByIds(ids);
    }

    @Override protected void onResultApplied(String query, List<FoursquarePlace> result) {
        onResultsRestored(query, result);
    }

    protected void onResultsRestored(String query, List<FoursquarePlace> result) {

    }

    @Override protected void displayResults(String query, List<FoursquarePlace> results) {
        onResultsDelivered(query, results);
    }

    protected void onResultsDelivered(String query, List<FoursquarePlace> result) {

    }

    @Override protected long getDelay() {
        // The delay is 1000 ms, passed to the TextViewSearchHelper base through getSearchDelay.
        return 1000L;
    }

    @Override public boolean shouldSearch(String query) {
        return fragment.shouldSearch(query);
    }

    @Override
    protected void setLoading(boolean isRestoreSearch) {
        // Worked case: with a search pending, setLoading(false) is dropped and setLoading(true)
        // passes through; with none pending, both pass.
        if (isRestoreSearch || !searchPending) {
            super.setLoading(isRestoreSearch);
        }
    }

    public void setSearchPending(boolean searchPending) {
        this.searchPending = searchPending;
        // Always forwards the new value: true passes as a restore search, and false passes because
        // the flag was just cleared.
        setLoading(searchPending);
    }

    private void requestSearch(String query) {
        // Clears the remembered location before each query request.
        PlacesController.getInstance().clearLastLocation();
        if(fragment.currentLatLng == null) {
            PlacesController.getInstance().refreshNearbyPlaces(fragment.zoom, query);
        } else {
            PlacesController.getInstance().fetchPlacesAt(fragment.currentLatLng, fragment.zoom, query);
        }
        // Set after the request is issued, and only setSearchPending(false) clears it.
        searchPending = true;
    }


    private boolean searchPending = false;
    final BasePlaceSearchMapFragment fragment;
}
