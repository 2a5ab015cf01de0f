/*
 * Hashtag variant of the explore search. It keeps the query in a field, takes its menu item from
 * ExploreSearchActivity, searches with the hashtag type and falls back to hashtag suggestions when
 * there is no query.
 */
package com.path.activities;

import android.view.MenuItem;

import com.path.PathApiClient;
import com.path.R;
import com.path.server.path.model2.ExploreSearchType;
import com.path.server.path.response2.ExploreSearchResponse;

public class ExploreSearchHashTagFragment extends ExploreSearchFragment {
    String query;

    @Override
    protected String getQuery() {
        return query;
    }

    @Override
    protected void setQuery(String query) {
        this.query = query;
    }

    @Override
    protected MenuItem getMenuItem() {
        return ((ExploreSearchActivity) getActivity()).searchMenuItem;
    }

    @Override
    protected ExploreSearchResponse fetchResponse(String query, int offset) {
        // The offset is passed to the server unchanged, so the first search sends 0.
        return PathApiClient.getInstance().searchExploreAll(ExploreSearchType.hashtag, query, offset);
    }

    @Override
    protected ExploreSearchResponse fetchDefaultResponse() {
        return PathApiClient.getInstance().getExploreSuggestions(ExploreSearchType.hashtag);
    }

    @Override
    protected int getTitleRes() {
        return R.string.explore_search_title_tag;
    }
}
