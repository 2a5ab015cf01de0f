/*
 * Holds one filter picker item's filter with its thumbnail and label views;
 * FilterThumbnailCallback creates one per item, fills the views and stores it as the item view's
 * tag.
 */
package com.path.camera;

import android.view.View;
import android.widget.TextView;

import com.kakao.fotocell.corinne.core.FilterGraph;
import com.path.R;
import com.path.base.views.RoundedCornersImageView;

class FilterItemViewHolder {
    final FilterPicker picker;
    FilterGraph filter;
    RoundedCornersImageView thumbnail;
    TextView nameView;

    FilterItemViewHolder(FilterPicker picker, FilterGraph filter, View itemView) {
        this.picker = picker;
        this.filter = filter;
        thumbnail = (RoundedCornersImageView) itemView.findViewById(R.id.thumbnail);
        nameView = (TextView) itemView.findViewById(R.id.name);
    }
}
