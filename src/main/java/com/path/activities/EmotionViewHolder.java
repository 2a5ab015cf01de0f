/*
 * Binds one emotion row: the reacting user's photo with a small reaction badge, click and
 * long-click on that photo, and the user's name. The views are found once in the constructor and
 * reused for every bind call.
 */
package com.path.activities;

import android.view.View;

import com.path.R;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.helpers.ViewBinder;
import com.path.base.views.listeners.ProfileClickUtil;
import com.path.base.views.widget.CacheableTextView;
import com.path.server.path.model2.Emotion;
import com.path.views.helpers.KirbyViewHelper;
import com.path.views.widget.CacheableProfilePhotoWithReaction;

class EmotionViewHolder {
    private CacheableProfilePhotoWithReaction photo;
    final EmotionsFragment fragment;
    private CacheableTextView nameView;

    EmotionViewHolder(EmotionsFragment fragment, View view) {
        this.fragment = fragment;

        photo = (CacheableProfilePhotoWithReaction) view.findViewById(R.id.profile_photo);
        nameView = (CacheableTextView) view.findViewById(R.id.name);
    }

    /**
     * Expects emotion.getUser() to be non-null, which EmotionsAdapter checks before calling; the
     * photo falls back to the default drawable.
     */
    public void bind(Emotion emotion) {
        HttpCachedImageLoader.getInstance().setDrawableOnImageView(photo, emotion.getUser().smallUrl, R.drawable.people_friend_default);
        ProfileClickUtil.bindClickAndLongClick(photo, emotion.getUser());
        photo.setReaction(emotion.getReactionType(), KirbyViewHelper.ReactionSize.SMALL);

        ViewBinder.setTextAndShow(nameView, emotion.getUser().getSpannedFullName());
    }
}
