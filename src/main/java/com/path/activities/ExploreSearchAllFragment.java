/*
 * "All" search tab: it keeps the current query in a field, pages combined results with
 * ExploreSearchType.all, and asks for suggestions of the same type for the default response.
 */
package com.path.activities;

import android.view.MenuItem;

import com.path.PathApiClient;
import com.path.R;
import com.path.server.path.model2.ExploreSearchType;
import com.path.server.path.response2.ExploreSearchResponse;

public class ExploreSearchAllFragment extends ExploreSearchFragment {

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
        // The cast requires hosting in ExploreSearchActivity; the item is null until that activity
        // has built its options menu.
        return ((ExploreSearchActivity) getActivity()).searchMenuItem;
    }

    @Override
    protected ExploreSearchResponse fetchResponse(String query, int pageIndex) {
        return PathApiClient.getInstance().searchExploreAll(ExploreSearchType.all, query, pageIndex);
    }

    @Override
    protected ExploreSearchResponse fetchDefaultResponse() {
        return PathApiClient.getInstance().getExploreSuggestions(ExploreSearchType.all);
    }

    @Override
    protected int getTitleRes() {
        return R.string.explore_search_title_all;
    }
}
