/*
 * Loads unknown-avatar images at the conversation list's blurred image width and height, read from
 * resources when constructed, and caches them under their own key.
 */
package com.path.talk.images;

import com.path.R;
import com.path.base.App;
import com.path.base.c.SizedImageLoader;

public class UnknownAvatarImageCache extends SizedImageLoader {
    private final String cacheKey = "ChatUnknownAvatar";

    public UnknownAvatarImageCache() {
        super(App.getInstance().getResources().getDimensionPixelSize(R.dimen.conversation_list_blurred_image_width),
                App.getInstance().getResources().getDimensionPixelSize(R.dimen.conversation_list_blurred_image_height), 4);
    }

    @Override
    protected String getCacheKey() {
        return cacheKey;
    }
}
