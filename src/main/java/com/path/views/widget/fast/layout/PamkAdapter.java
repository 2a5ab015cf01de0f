/*
 * Feeds PymkCardView items to a RecyclerView from the friendsState and users fields of a
 * MomentPAmkPartialLayout. Those fields are read again on every count and bind, so the adapter has
 * to be notified after they change. Creation wraps each new card in a PamkViewHolder, and binding
 * casts holders back to that type.
 */
package com.path.views.widget.fast.layout;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.path.views.PymkCardView;

class PamkAdapter extends RecyclerView.Adapter {
    final MomentPAmkPartialLayout layout;

    PamkAdapter(MomentPAmkPartialLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((PamkViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public PamkViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new PamkViewHolder(layout, new PymkCardView(parent.getContext()));
    }

    public void bindItem(PamkViewHolder itemViewHolder, int position) {
        if(Boolean.FALSE.equals(layout.friendsState) && layout.users != null) {
            // Positions past the end of users become promoted slots with no user. With one user
            // and three items, position 0 binds that user and positions 1 and 2 are promoted.
            boolean promoted = layout.users.size() <= position;
            itemViewHolder.cardView.setPromoted(Boolean.TRUE.equals(layout.friendsState) || promoted, position);
            itemViewHolder.cardView.bind(promoted ? null : layout.users.get(position), position);
        } else {
            itemViewHolder.cardView.setPromoted(Boolean.TRUE.equals(layout.friendsState), position);
            itemViewHolder.cardView.bind(null, position);
        }
    }

    @Override
    public int getItemCount() {
        int count;
        // TRUE always gives three items. A users list is padded to at least three, so two users
        // give three and five give five. With no users list there are zero items, whether
        // friendsState is FALSE or null.
        if (Boolean.TRUE.equals(layout.friendsState)) {
            count = 3;
        } else if (layout.users != null) {
            count = Math.max(3, layout.users.size());
        } else {
            count = 0;
        }
        return count;
    }
}
