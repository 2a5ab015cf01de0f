/*
 * Holds one friend-list row and accepts only a PamkItemView, exposed as friendView. Any other view
 * fails construction with IllegalArgumentException.
 */
package com.path.activities.friendlist;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.path.views.PamkItemView;

class FriendListViewHolder extends RecyclerView.ViewHolder {
    public PamkItemView friendView;
    final FriendsListController host;

    public FriendListViewHolder(FriendsListController host, View view) {
        super(view);
        this.host = host;
        if (view instanceof PamkItemView) {
            this.friendView = (PamkItemView) view;
        } else {
            throw new IllegalArgumentException("need PAMKItemView2 view instance");
        }
    }
}
