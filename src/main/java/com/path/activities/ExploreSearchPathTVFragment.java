/*
 * TV video variant of the explore search. It takes its menu item from PathTVSearchActivity and
 * uses its own header layout and divider decoration. Every section it receives, searched or
 * suggested, is stamped with the pathtv type before the base class flattens the items. With no
 * query, it asks for suggestions and lists them under the recently-watched header.
 */
package com.path.activities;

import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.path.PathApiClient;
import com.path.R;
import com.path.server.path.model2.ExploreSearchSection;
import com.path.server.path.model2.ExploreSearchType;
import com.path.server.path.response2.ExploreSearchResponse;

import org.apache.commons.lang3.StringUtils;

public class ExploreSearchPathTVFragment extends ExploreSearchFragment {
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
        return ((PathTVSearchActivity) getActivity()).menuSearchItem;
    }

    @Override
    protected ExploreSearchResponse fetchResponse(String query, int offset) {
        // Each request starts at the given offset, so a later page continues after the previous
        // one.
        ExploreSearchResponse response = PathApiClient.getInstance().searchExploreVideos(query, offset, "pathtvsearch");
        // Every returned section is stamped with the pathtv type, and the base class then copies
        // that type onto each item.
        for (ExploreSearchSection session : response.searchSections) {
            session.searchType = ExploreSearchType.pathtv;
        }
        return response;
    }

    @Override
    protected ExploreSearchResponse fetchDefaultResponse() {
        ExploreSearchResponse response =  PathApiClient.getInstance().getExploreSuggestions(ExploreSearchType.pathtv);
        for (ExploreSearchSection session : response.searchSections) {
            session.searchType = ExploreSearchType.pathtv;
        }
        return response;
    }

    /**
     * A null or empty query switches showSections to suggested mode, where each section gets the
     * fixed recently-watched header.
     */
    @Override
    protected boolean isShowingRecent() {
        return StringUtils.isEmpty(query);
    }

    /**
     * The base class adds this decoration once, when the RecyclerView is set up.
     */
    @Override
    protected RecyclerView.ItemDecoration createListener() {
        return new ExploreSearchPathTVDividerDecoration(this, getContext());
    }

    @Override
    protected int getHeaderLayout() {
        return R.layout.explore_tv_search_header;
    }

    @Override
    protected int getTitleRes() {
        return R.string.explore_search_title_pathtv;
    }
}
