/*
 * Holds one invite tool row's container, two text views and network icon, found once for reuse;
 * the row's root view must be a BottomDrawableLinearLayout or the cast fails.
 */
package com.path.activities.share;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.R;
import com.path.base.views.BottomDrawableLinearLayout;

class InviteToolViewHolder {
    BottomDrawableLinearLayout container;
    TextView mainText;
    TextView secondaryText;
    ImageView iconView;

    InviteToolViewHolder(View view) {
        this.container = (BottomDrawableLinearLayout) view;
        this.mainText = (TextView) this.container.findViewById(R.id.main_text);
        this.secondaryText = (TextView) this.container.findViewById(R.id.secondary_text);
        this.iconView = (ImageView) this.container.findViewById(R.id.network_icon);
    }
}
