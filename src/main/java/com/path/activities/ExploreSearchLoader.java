/*
 * Adapts the generic text-field search helper to explore search. Fetching hands the typed filter
 * to the fragment's search method. Results are shown by setting a freshly built adapter on the
 * fragment's recycler view. Only the result for an empty filter is cached. The Object-typed helper
 * overrides cast their values and forward them to the typed methods.
 */
package com.path.activities;

import android.os.Bundle;

import com.path.base.BaseWebServiceClient;
import com.path.base.tasks.TextViewSearchHelper;
import com.path.common.util.guava.Lists;
import com.path.server.path.model2.ExploreSearchItem;

import java.util.ArrayList;
import java.util.List;

class ExploreSearchLoader extends TextViewSearchHelper<Object> {
    private final List<ExploreSearchItem> results = Lists.newArrayList();
    final ExploreSearchFragment fragment;

    /**
     * A null filter is searched as the empty string.
     */
    protected List<ExploreSearchItem> searchItems(String filter) {
        if (filter == null) {
            filter = "";
        }
        return fragment.search(filter);
    }

    public ExploreSearchLoader(ExploreSearchFragment fragment) {
        super(fragment.handler, fragment.focusOffView, fragment.searchField, fragment.searchIcon, fragment.searchSpinner, fragment.searchCancel);
        this.fragment = fragment;
    }

    @Override
    protected void onSearchCleared() {
        // Clearing the field reruns the search with an empty filter.
        search("");
    }

    protected void cacheResults(String filter, List<ExploreSearchItem> friends) {
        // Only the unfiltered list is kept; results for a non-empty filter are not cached.
        if ("".equals(filter)) {
            results.clear();
            results.addAll(friends);
        }
    }

    protected void displayResults(String filter, List<ExploreSearchItem> friends) {
        // Results that arrive after the screen is no longer active are dropped.
        if (fragment.isScreenActive()) {
            showResults(friends);
        }
    }

    /**
     * Restoring always starts with an empty list; the saved bundle is not read.
     */
    protected List<ExploreSearchItem> emptyResults(Bundle savedState) {
        return new ArrayList<>();
    }

    private void showResults(List<ExploreSearchItem> items) {
        fragment.recyclerView.setAdapter(fragment.updateAdapter(items));
    }

    @Override
    protected void displayResults(String arg, Object result) {
        displayResults(arg, (List<ExploreSearchItem>) result);
    }

    @Override
    protected Object restoreFromBundle(Bundle state) {
        return emptyResults(state);
    }

    @Override
    protected Object fetchResults(BaseWebServiceClient client, String arg) {
        return searchItems(arg);
    }

    @Override
    protected void onResultApplied(String arg, Object result) {
        cacheResults(arg, (List<ExploreSearchItem>) result);
    }
}
