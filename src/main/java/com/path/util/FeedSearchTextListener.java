/*
 * Passes typed search input from the search view into a FeedSearchUtil and asks SearchController
 * for suggestions. Submitting updates the stored text and derives an autocomplete word, while
 * typing stores the query and runs searchWithQuery. searchActive links onSearchCleared to the next
 * submit: clearing during a running search sets it, and the next submit resets it and calls
 * setSearchRequested(false).
 */
package com.path.util;

import com.path.controllers.SearchController;
import com.path.views.search.SearchQueryCallback;

class FeedSearchTextListener implements SearchQueryCallback {
    final FeedSearchUtil searchUtil;

    FeedSearchTextListener(FeedSearchUtil searchUtil) {
        this.searchUtil = searchUtil;
    }

    @Override
    public void onQuerySubmitted(String query, boolean search) {
        // Without searchTerms, nothing is stored or requested.
        if (searchUtil.searchTerms == null) {
            return;
        }

        if (searchUtil.searchActive) {
            searchUtil.searchActive = false;
            searchUtil.searchTerms.setSearchRequested(false);
        }
        searchUtil.searchTerms.setSearchText(query, search);
        // autocomplete on the last word unless the query ends with a space
        if (query.length() > 0 && query.charAt(query.length() - 1) != ' ') {
            // The word is the last space-separated piece: "red ca" gives "ca", while "red " or ""
            // gives null.
            String[] parts = query.split(" ");
            searchUtil.autoCompleteQuery = parts[parts.length - 1];
        } else {
            searchUtil.autoCompleteQuery = null;
        }
        if (searchUtil.autoCompleteQuery != null) {
            SearchController.getInstance().search(searchUtil.autoCompleteQuery, searchUtil.feedUserId);
        } else {
            SearchController.getInstance().search(null, searchUtil.feedUserId);
        }
    }

    @Override
    public void onQueryChanged(String query) {
        // The query is stored before the null check, so the latest query is kept even without
        // searchTerms.
        searchUtil.searchQuery = query;

        if (searchUtil.searchTerms == null) {
            return;
        }

        searchUtil.searchTerms.setSearchRequested(true);
        searchUtil.searchWithQuery(query);
    }

    @Override
    public void onNearbyStateChanged(FeedSearchUtil.SearchNearbyState newState, String query) {
        searchUtil.searchNearby(newState, query);
    }

    @Override
    public void onSearchCleared() {
        searchUtil.searchView.setKeyboardVisibility(true);
        if (searchUtil.searchTerms != null && searchUtil.searchTerms.isSearching()) {
            searchUtil.searchActive = true;
        }
    }
}
