/*
 * Keeps the fragment and the row view cast to OpenMomentItemView; passing any other kind of view
 * throws ClassCastException here.
 */
package com.path.activities.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.path.base.views.OpenMomentItemView;

class MomentViewHolder extends RecyclerView.ViewHolder {
    final PersistentFeedFragment feedFragment;
    public final OpenMomentItemView itemView;

    public MomentViewHolder(PersistentFeedFragment persistentFeedFragment, View view) {
        super(view);
        this.feedFragment = persistentFeedFragment;
        this.itemView = (OpenMomentItemView) view;
    }
}
