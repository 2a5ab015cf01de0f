/*
 * Holds one friend finder row's profile photo, name, subtitle and add button, looked up once from
 * the inflated row so the adapter can rebind recycled rows without searching the view tree again.
 */
package com.path.activities.share;

import android.view.View;
import android.widget.TextView;

import com.path.R;
import com.path.base.views.widget.SelectableButton;
import com.path.views.widget.CacheableProfilePhotoWithReaction;

public class FriendItemHolder {
    public final CacheableProfilePhotoWithReaction photo;
    public final TextView nameText;
    public final TextView subtitleText;
    public final SelectableButton addButton;
    public final View rootView;

    public FriendItemHolder(View view) {
        rootView = view;
        photo = (CacheableProfilePhotoWithReaction) rootView.findViewById(R.id.image_view);
        nameText = (TextView) rootView.findViewById(R.id.text_view);
        subtitleText = (TextView) rootView.findViewById(R.id.sub_text_view);
        addButton = (SelectableButton) rootView.findViewById(R.id.add_friend_button);
    }

}
