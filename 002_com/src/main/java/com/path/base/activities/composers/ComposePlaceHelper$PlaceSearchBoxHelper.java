package com.path.base.activities.composers;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.path.base.App;
import com.path.base.BaseWebServiceClient;
import com.path.base.controllers.PlaceController;
import com.path.base.tasks.TextViewSearchHelper;
import com.path.common.util.Strings;
import com.path.common.util.guava.Lists;
import com.path.model.FoursquarePlaceModel;
import com.path.server.path.model2.FoursquarePlace;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches places near the last known location and passes results to the outer helper.
 */
class ComposePlaceHelper$PlaceSearchBoxHelper extends TextViewSearchHelper {
    private String lastQuery;
    final ComposePlaceHelper outer;

    public ComposePlaceHelper$PlaceSearchBoxHelper(ComposePlaceHelper outer, Handler mainThreadHandler, View searchView) {
        super(mainThreadHandler, searchView, null, null, null);
        this.outer = outer;
    }

    public void bindSearchField(View searchBox) {
        setTextView(searchBox, null, null);
    }

    @Override
    protected List<FoursquarePlace> searchLocal(String query) {
        Location location = App.getInstance().getLastLocation();
        if (location != null) {
            // Local search covers a radius of 10000 around the last fix; with no fix it defers to
            // the base class.
            return FoursquarePlaceModel.getInstance().findNearby(location.getLatitude(), location.getLongitude(), 10000, query);
        } else {
            return (List<FoursquarePlace>) super.searchLocal(query);
        }
    }

    @Override
    protected List<FoursquarePlace> searchRemote(BaseWebServiceClient client, String query) {
        Location location = App.getInstance().getLastLocation();
        if (location != null) {
            return client.searchPlaces(location, query);
        } else {
            // No fix means no remote search; an empty list is returned and not null.
            return Lists.newArrayList();
        }
    }

    @Override
    protected void showProgress(boolean visible) {
        View searchIconView = outer.searchIcon;
        if (searchIconView != null) {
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
        // Only place ids are saved; restoreResults reloads them from the local model, so places
        // missing there are not restored.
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
        // A null query means nearby results, which always replace the list. Repeat results for the
        // same query append, and a new query clears first.
        if (query == null) {
            outer.updateResults(query, results, true/*clear*/);
        } else if (Strings.equals(lastQuery, query)) {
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
     * Deliberately does nothing; local results are not shown.
     */
    protected void onResultsLoaded(String query, List<FoursquarePlace> results) {}

    @Override
    protected void onCleared() {
        lastQuery = null;
        // Clearing the query falls back to the nearby list, which arrives through
        // PlacesFoundEvent.
        PlaceController.getInstance().loadNearbyPlaces();
    }
}
