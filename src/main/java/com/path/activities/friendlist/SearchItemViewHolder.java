/*
 * Caches the views of one server search row so ServerSearchAdapter can rebind a recycled row
 * without looking them up again.
 */
package com.path.activities.friendlist;

import android.view.View;
import android.widget.TextView;

import com.path.R;
import com.path.base.views.TopBottomDrawableLinearLayout;
import com.path.views.widget.CacheableProfilePhotoWithReaction;

public class SearchItemViewHolder {
    protected final CacheableProfilePhotoWithReaction photo;
    protected final TextView nameView;
    protected final TextView openIdView;
    protected final TopBottomDrawableLinearLayout row;

    public SearchItemViewHolder(View convertView) {
        // The root must be a TopBottomDrawableLinearLayout or the cast throws. The open-id lookup
        // may find nothing, which the adapter checks before use.
        row = (TopBottomDrawableLinearLayout) convertView;
        photo = (CacheableProfilePhotoWithReaction) convertView.findViewById(R.id.friends_image);
        nameView = (TextView) convertView.findViewById(R.id.friends_name);
        openIdView = (TextView) convertView.findViewById(R.id.friend_open_id);
    }
}
