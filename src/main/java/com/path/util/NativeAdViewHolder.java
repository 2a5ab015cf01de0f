/*
 * RecyclerView view holder that wraps an item view and adds no state.
 */
package com.path.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class NativeAdViewHolder extends RecyclerView.ViewHolder {
    public NativeAdViewHolder(View itemView) {
        super(itemView);
    }
}
