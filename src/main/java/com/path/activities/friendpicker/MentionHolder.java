/*
 * Caches the row, name and photo views of a mention list item so recycled rows skip repeated view
 * lookups.
 */
package com.path.activities.friendpicker;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.R;
import com.path.base.views.BottomDrawableLinearLayout;

class MentionHolder {
    final BottomDrawableLinearLayout row;
    final TextView nameView;
    final ImageView photoView;

    public MentionHolder(View holderView) {
        // The row's root view must be a BottomDrawableLinearLayout, or this cast throws.
        this.row = (BottomDrawableLinearLayout) holderView;
        this.nameView = (TextView) holderView.findViewById(R.id.text_view);
        this.photoView = (ImageView) holderView.findViewById(R.id.image_view);
    }
}
