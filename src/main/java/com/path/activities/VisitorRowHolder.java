/*
 * Holds one visitor row's photo and name views, found once when the row is inflated. bind fills
 * them from a User: the small photo through the given image loader with a default placeholder,
 * profile click handlers, and the spanned full name.
 */
package com.path.activities;

import android.view.View;

import com.path.R;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.helpers.ViewBinder;
import com.path.base.views.listeners.ProfileClickUtil;
import com.path.base.views.widget.CacheableTextView;
import com.path.server.path.model2.User;
import com.path.views.widget.CacheableProfilePhotoWithReaction;

class VisitorRowHolder {
    private CacheableTextView nameView;
    private CacheableProfilePhotoWithReaction profilePhoto;

    VisitorRowHolder(View convertView) {
        profilePhoto = (CacheableProfilePhotoWithReaction) convertView.findViewById(R.id.profile_photo);
        nameView = (CacheableTextView) convertView.findViewById(R.id.name);
    }

    public void bind(User user, HttpCachedImageLoader imageLoader) {
        imageLoader.setDrawableOnImageView(profilePhoto, user.smallUrl, R.drawable.people_friend_default);
        ProfileClickUtil.bindClickAndLongClick(profilePhoto, user);

        ViewBinder.setTextAndShow(nameView, user.getSpannedFullName());
    }
}
