/*
 * Wraps a PymkCardView in a RecyclerView holder and throws IllegalArgumentException for any other
 * view. At construction it registers the owning layout as the card's add-click listener.
 */
package com.path.views.widget.fast.layout;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.path.views.PymkCardView;

class PamkViewHolder extends RecyclerView.ViewHolder {
    final MomentPAmkPartialLayout layout;
    public PymkCardView cardView;

    public PamkViewHolder(MomentPAmkPartialLayout layout, View itemView) {
        super(itemView);
        this.layout = layout;
        if (!(itemView instanceof PymkCardView)) {
            throw new IllegalArgumentException("need PYMKItemView view instance");
        }

        this.cardView = (PymkCardView) itemView;
        this.cardView.setOnAddClickListener(layout);
    }
}
