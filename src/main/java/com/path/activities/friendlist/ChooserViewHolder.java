/*
 * Looks up the views of one chooser row once, so binding does not search the view tree again.
 */
package com.path.activities.friendlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.R;
import com.path.base.views.TopBottomDrawableLinearLayout;
import com.path.views.widget.CacheableProfilePhotoWithReaction;

public class ChooserViewHolder {
    protected final TopBottomDrawableLinearLayout root;
    protected final CacheableProfilePhotoWithReaction photoView;
    protected final TextView nameView;
    protected final TextView openIdView;
    protected final ImageView favoriteView;

    public ChooserViewHolder(View convertView) {
        // The inflated row itself must be a TopBottomDrawableLinearLayout, or this cast throws.
        root = (TopBottomDrawableLinearLayout) convertView;
        photoView = (CacheableProfilePhotoWithReaction) convertView.findViewById(R.id.friends_image);
        nameView = (TextView) convertView.findViewById(R.id.friends_name);
        // findViewById gives null when the layout lacks this id, which is why the adapter
        // null-checks it.
        openIdView = (TextView) convertView.findViewById(R.id.friend_open_id);
        favoriteView = (ImageView) convertView.findViewById(R.id.friends_favorite);
    }
}
