package com.path.activities.share;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.R;
import com.path.base.views.BottomDrawableLinearLayout;

class ToolAdapter$ViewHolder {
    BottomDrawableLinearLayout rootLayout;
    TextView titleView;
    TextView subtitleView;
    ImageView iconView;

    /**
     * The inflated root must itself be a BottomDrawableLinearLayout, or this cast throws
     * ClassCastException. A layout without these ids leaves the matching fields null.
     */
    ToolAdapter$ViewHolder(View view) {
        this.rootLayout = (BottomDrawableLinearLayout) view;
        this.titleView = (TextView) rootLayout.findViewById(R.id.shared_list_title);
        this.subtitleView = (TextView) rootLayout.findViewById(R.id.shared_list_subtitle);
        this.iconView = (ImageView) rootLayout.findViewById(R.id.shared_list_icon);
    }
}
