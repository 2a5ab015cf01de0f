/*
 * Callbacks for query changes, query submission, nearby toggle changes and clearing the search.
 */
package com.path.views.search;

import com.path.util.FeedSearchUtil;

public interface FeedSearchListener {
    void onQueryChanged(String query);
    void onQuerySubmitted(String query, boolean userInitiated);
    void onNearbyStateChanged(FeedSearchUtil.SearchNearbyState newState, String currentQuery);
    void onSearchCleared();
}
