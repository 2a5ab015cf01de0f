/*
 * Shows a user's photo in a comment row by passing the user's photo request and a shared default
 * placeholder to the inherited setImage. The PhotoImageView behind it is built once per context at
 * comment photo dimensions and shared by every instance created with that context.
 */
package com.path.views.widget.rendercached;

import android.content.Context;
import android.util.AttributeSet;

import com.path.R;
import com.path.base.util.network.HttpDiskCache;
import com.path.common.cache2.ContextCache;
import com.path.frida.ImageResource;
import com.path.server.path.model2.User;
import com.path.views.widget.photo.PhotoImageView;

public class FastCommentUserPhoto extends CachedImageView {
    private static ContextCache<PhotoImageView> photoCache = new ContextCache<PhotoImageView>();
    private static ImageResource defaultPhoto;
    private User user;

    public FastCommentUserPhoto(Context context) {
        super(context);
    }

    public FastCommentUserPhoto(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FastCommentUserPhoto(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setUser(User user) {
        this.user = user;
        // The placeholder is built on first use and shared by all instances; user must be
        // non-null, since its photo request is read.
        if (defaultPhoto == null) {
            defaultPhoto = new ImageResource(HttpDiskCache.createResourceUrl(R.drawable.people_friend_default), "people_friend_default");
        }
        super.setImage(user.getPhotoUrlBitmapRequest(), defaultPhoto);
    }

    @Override
    PhotoImageView createImageView(Context context, AttributeSet attrs) {
        // Also assigns the inherited photoView; a view cached for the same context is returned
        // instead of a new one.
        photoView = photoCache.getIfSameContext(context);
        if (photoView == null) {
            int width = context.getResources().getDimensionPixelSize(R.dimen.comment_item_user_photo_width);
            int height = context.getResources().getDimensionPixelSize(R.dimen.comment_item_user_photo_height);
            photoView = new PhotoImageView(context, width, height, getScaleType(), getImageMatrix(), attrs);
            photoCache.put(context, photoView);
        }
        return photoView;
    }
}
