/*
 * Fills in the explore screen base for video. It names the screen and the search header from
 * string resources, picks the layouts, and opens video search through the navigation bus.
 */
package com.path.activities;

import com.path.PathApiClient;
import com.path.R;
import com.path.base.events.bus.NavigationBus;
import com.path.internaluri.providers.PathTVSearchUri;
import com.path.server.path.response2.Response;

/**
 * Explore list for video, with its own search.
 */
public class PathTVFragment extends ExploreBaseFragment {
  @Override
  protected Response fetchResponse(int limit, String next) {
    // limit and next are not passed on, so every call makes the same explore video request
    // whatever the paging arguments are.
    return PathApiClient.getInstance().getExploreVideo();
  }

  @Override
  protected String getTitle3() {
    return getContext().getResources().getString(R.string.explore_title_pathtv);
  }

  @Override
  protected String getRefererTab() {
    // No referer tab is reported for this screen.
    return null;
  }

  @Override
  protected void openSearch() {
    NavigationBus.postInternalUriEvent(new PathTVSearchUri());
  }

  @Override
  protected int getHeaderLayoutId() {
    return R.layout.explore_list_header;
  }

  @Override
  protected int getHeaderTitleRes() {
    return R.string.explore_search_title_pathtv;
  }


  @Override
  protected int getLayoutId() {
    return R.layout.pathtv_fragment;
  }
}
