/*
 * Sizes the parent blurred-image processor from the search inbox dimensions, with 4 as its third
 * argument, and keys its cache folder by app version.
 */
package com.path.graphics;

import com.path.R;
import com.path.base.App;
import com.path.base.graphics.BlurredImageProcessor;
import com.path.common.util.VersionUtil;

public class SearchFieldCoverProcessor extends BlurredImageProcessor {
  private final String cacheKey;

  public SearchFieldCoverProcessor() {
    super(App.getContext().getResources().getDimensionPixelSize(R.dimen.search_inbox_width),
        App.getContext().getResources().getDimensionPixelSize(R.dimen.search_inbox_height),
        4);
    // The version name in the key gives each release a separate cache folder.
    cacheKey = "SearchFieldCover" + VersionUtil.getVersionNameFromManifest(App.getContext());
  }

  @Override
  protected String getCacheFolder() {
    return cacheKey;
  }
}
