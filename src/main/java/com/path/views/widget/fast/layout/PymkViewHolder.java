/*
 * Wraps a FriendCoverView in a RecyclerView holder and throws IllegalArgumentException for any
 * other view. At construction it registers the owning layout as the view's add-click listener.
 */
package com.path.views.widget.fast.layout;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.path.views.FriendCoverView;

class PymkViewHolder extends RecyclerView.ViewHolder {
    final MomentPymkPartialLayout layout;
    public FriendCoverView coverView;

    public PymkViewHolder(MomentPymkPartialLayout layout, View itemView) {
        super(itemView);
        this.layout = layout;
        if (!(itemView instanceof FriendCoverView)) {
            throw new IllegalArgumentException("need PYMKItemView view instance");
        }

        this.coverView = (FriendCoverView) itemView;
        this.coverView.setOnAddClickListener(layout);
    }
}
