/*
 * Looks up the views of one suggestion row once, for SuggestionListAdapter to bind and reuse.
 */
package com.path.activities.friendlist;

import android.view.View;
import android.widget.TextView;

import com.path.R;
import com.path.views.widget.CacheableProfilePhotoWithReaction;

public class SuggestionViewHolder {
    protected final CacheableProfilePhotoWithReaction photoView;
    protected final TextView nameView;
    protected final TextView commonFriendsView;
    protected final TextView addButton;
    protected final View deleteButton;

    public SuggestionViewHolder(View convertView) {
        photoView = (CacheableProfilePhotoWithReaction) convertView.findViewById(R.id.friends_image);
        nameView = (TextView) convertView.findViewById(R.id.friends_name);
        commonFriendsView = (TextView) convertView.findViewById(R.id.friends_desc);
        addButton = (TextView) convertView.findViewById(R.id.add_btn);
        // Kept as a plain View because only a click listener and a tag are set on it.
        deleteButton = convertView.findViewById(R.id.delete_btn);
    }
}
