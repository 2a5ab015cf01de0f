/*
 * Concrete explore tab: pages come from PathApiClient.getExplorePage, the search header opens the
 * explore search screen, and every section is tagged with the "explore_tab" referer.
 */
package com.path.activities;

import com.path.R;
import com.path.base.events.bus.NavigationBus;
import com.path.PathApiClient;
import com.path.internaluri.providers.ExploreSearchUri;
import com.path.server.path.response2.Response;

public class ExploreFragment extends ExploreBaseFragment {

    @Override
    public Response fetchResponse(int pageIndex, String cursor) {
        return PathApiClient.getInstance().getExplorePage(pageIndex, cursor);
    }

    @Override
    public void openSearch() {
        NavigationBus.postInternalUriEvent(new ExploreSearchUri());
    }

    @Override
    protected String getRefererTab() {
        return "explore_tab";
    }

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.explore_list_header;
    }

    @Override
    protected int getHeaderTitleRes() {
        return R.string.menu_item_search;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.explore_fragment;
    }
}
