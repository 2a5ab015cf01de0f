package com.path.activities.friendlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.R;
import com.path.base.views.TopBottomDrawableLinearLayout;

public class FriendsListAdapter$ViewHolder {
    protected final ImageView actionView;
    protected final ImageView avatarView;
    protected final TextView nameView;
    protected final TopBottomDrawableLinearLayout rootLayout;

    public FriendsListAdapter$ViewHolder(View convertView) {
        // The row's root view must be a TopBottomDrawableLinearLayout, or this cast throws.
        this.rootLayout = (TopBottomDrawableLinearLayout) convertView;
        this.avatarView = (ImageView) convertView.findViewById(R.id.avatar);
        this.nameView = (TextView) convertView.findViewById(R.id.name);
        this.actionView = (ImageView) convertView.findViewById(R.id.action);
    }
}
