/*
 * Looks up the child views of one activity row once by id and keeps them in final fields, so
 * binding code can reach them without searching the view tree again.
 */
package com.path.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.R;
import com.path.base.views.MediaView;
import com.path.base.views.OverlayImageView;
import com.path.base.views.widget.BasicButton;

class ActivityViewHolder {
    /**
     * rootView is public; the other fields are package-private, for code in this package.
     */
    public final View rootView;
    final ImageView userPicture;
    final OverlayImageView iconView;
    final TextView titleView;
    final TextView detailsView;
    final MediaView mediaView;
    final BasicButton leftButton;
    final BasicButton rightButton;
    final View buttonDivider;

    /**
     * Each cast assumes the layout uses that view class under the id; an id missing from the
     * layout leaves its field null.
     */
    public ActivityViewHolder(View rootView) {
        this.rootView = rootView;
        this.userPicture = (ImageView) rootView.findViewById(R.id.user_picture);
        this.iconView = (OverlayImageView) rootView.findViewById(R.id.icon_view);
        this.titleView = (TextView) rootView.findViewById(R.id.title);
        this.detailsView = (TextView) rootView.findViewById(R.id.details);
        this.mediaView = (MediaView) rootView.findViewById(R.id.media_view);
        this.leftButton = (BasicButton) rootView.findViewById(R.id.activity_button_left);
        this.rightButton = (BasicButton) rootView.findViewById(R.id.activity_button_right);
        this.buttonDivider = rootView.findViewById(R.id.activity_button_divider);
    }
}
