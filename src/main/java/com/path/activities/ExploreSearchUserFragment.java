/*
 * People-search variant of ExploreSearchFragment. It keeps its own query string, uses the host
 * activity's search menu item, runs user-type searches from a start offset, loads user-type
 * suggestions when there is no query, and supplies the people title.
 */
package com.path.activities;

import android.view.MenuItem;

import com.path.PathApiClient;
import com.path.R;
import com.path.server.path.model2.ExploreSearchType;
import com.path.server.path.response2.ExploreSearchResponse;

public class ExploreSearchUserFragment extends ExploreSearchFragment {
    String userQuery;

    @Override
    protected String getQuery()
    {
        return userQuery;
    }

    @Override
    protected void setQuery(String query) {
        this.userQuery = query;
    }

    @Override
    protected MenuItem getMenuItem() {
        // The cast requires the host to be an ExploreSearchActivity.
        return ((ExploreSearchActivity)getActivity()).searchMenuItem;
    }

    @Override
    protected ExploreSearchResponse fetchResponse(String query, int start) {
        // start is the paging offset passed through to the user-type search.
        return PathApiClient.getInstance().searchExploreAll(ExploreSearchType.user, query, start);
    }

    @Override
    protected ExploreSearchResponse fetchDefaultResponse() {
        return PathApiClient.getInstance().getExploreSuggestions(ExploreSearchType.user);
    }

    @Override
    protected int getTitleRes() {
        return R.string.explore_search_title_people;
    }
}
