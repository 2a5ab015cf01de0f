/*
 * Caches one row's profile photo and name views and fills them from an emotion's user: the photo
 * is loaded by URL with a default drawable, click and long-click are bound to the user, and the
 * spanned full name is shown.
 */
package com.path.camera;

import android.view.View;

import com.path.R;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.helpers.ViewBinder;
import com.path.base.views.listeners.ProfileClickUtil;
import com.path.base.views.widget.CacheableTextView;
import com.path.server.path.model2.CoverstoryEmotion;
import com.path.server.path.model2.User;
import com.path.views.widget.CacheableProfilePhotoWithReaction;

class CoverstoryEmotionViewHolder {
    private CacheableProfilePhotoWithReaction profilePhoto;
    private CacheableTextView nameView;

    CoverstoryEmotionViewHolder(View rowView) {
        this.profilePhoto = (CacheableProfilePhotoWithReaction) rowView.findViewById(R.id.profile_photo);
        this.nameView = (CacheableTextView) rowView.findViewById(R.id.name);
    }

    public void bind(CoverstoryEmotion emotion, HttpCachedImageLoader imageLoader) {
        // emotion.user must be non-null here; the loader drops emotions without a user before they
        // reach the adapter.
        User user = emotion.user;
        imageLoader.setDrawableOnImageView(this.profilePhoto, user.smallUrl, R.drawable.people_friend_default);
        ProfileClickUtil.bindClickAndLongClick(this.profilePhoto, user);
        ViewBinder.setTextAndShow(this.nameView, user.getSpannedFullName());
    }
}
