/*
 * Holds the profile photo and name views of one seen-it row and fills them from a FeedReactor. It
 * sets the user's small photo with a default placeholder, profile click and long-click handlers,
 * the reaction badge at small size, and the spanned full name.
 */
package com.path.activities;

import android.view.View;

import com.path.R;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.helpers.ViewBinder;
import com.path.base.views.listeners.ProfileClickUtil;
import com.path.base.views.widget.CacheableTextView;
import com.path.util.FeedReactor;
import com.path.views.helpers.KirbyViewHelper;
import com.path.views.widget.CacheableProfilePhotoWithReaction;

class SeenItsRowHolder {
    final SeenItsFragment fragment;

    private CacheableTextView nameView;
    private CacheableProfilePhotoWithReaction profilePhoto;

    SeenItsRowHolder(SeenItsFragment fragment, View row) {
        this.fragment = fragment;
        // Views are looked up once for each inflated row and reused on every bind.
        profilePhoto = (CacheableProfilePhotoWithReaction) row.findViewById(R.id.profile_photo);
        nameView = (CacheableTextView) row.findViewById(R.id.name);
    }

    public void bind(FeedReactor feedReactor) {
        // Each step here reads the reactor's user, so bind expects that user to be present.
        HttpCachedImageLoader.getInstance().setDrawableOnImageView(profilePhoto, feedReactor.getUser().smallUrl, R.drawable.people_friend_default);
        ProfileClickUtil.bindClickAndLongClick(profilePhoto, feedReactor.getUser());
        profilePhoto.setReaction(feedReactor.getReactionType(), KirbyViewHelper.ReactionSize.SMALL);

        ViewBinder.setTextAndShow(nameView, feedReactor.getUser().getSpannedFullName());
    }
}
