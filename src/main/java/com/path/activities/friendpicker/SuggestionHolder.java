/*
 * Caches the row, name and photo views of a suggestion row for reuse by SuggestionListAdapter.
 */
package com.path.activities.friendpicker;

import android.view.View;
import android.widget.TextView;

import com.path.R;
import com.path.base.views.BottomDrawableLinearLayout;
import com.path.views.widget.CacheableProfilePhotoWithReaction;

class SuggestionHolder {
    final BottomDrawableLinearLayout row;
    final TextView nameView;
    final CacheableProfilePhotoWithReaction photoView;

    public SuggestionHolder(View row) {
        this.row = (BottomDrawableLinearLayout) row;
        this.nameView = (TextView) row.findViewById(R.id.text_view);
        this.photoView = (CacheableProfilePhotoWithReaction) row.findViewById(R.id.image_view);
    }
}
