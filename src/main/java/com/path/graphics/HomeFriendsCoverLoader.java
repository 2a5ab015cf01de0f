/*
 * Sized image loader whose target width and height come from the home friends cover dimensions in
 * resources, read once when it is constructed, with 4 passed as the third argument and a fixed
 * cache key.
 */
package com.path.graphics;

import com.path.R;
import com.path.base.App;
import com.path.base.c.SizedImageLoader;

public class HomeFriendsCoverLoader extends SizedImageLoader {

    private final String coverKey;

    public HomeFriendsCoverLoader() {
        super(App.getInstance().getResources().getDimensionPixelSize(R.dimen.home_friends_item_cover_scaled_width), App.getInstance().getResources().getDimensionPixelSize(R.dimen.home_friends_item_cover_scaled_height), 4);
        coverKey = "SearchFieldCover8.0.0";
    }

    @Override
    protected String getCacheKey() {
        return coverKey;
    }
}
