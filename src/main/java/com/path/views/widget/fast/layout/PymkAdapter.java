/*
 * Feeds FriendCoverView items to a RecyclerView from the friendsState and users fields of a
 * MomentPymkPartialLayout. Those fields are read again on every count and bind, so the adapter has
 * to be notified after they change. Creation wraps each new view in a PymkViewHolder, and binding
 * casts holders back to that type.
 */
package com.path.views.widget.fast.layout;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.path.views.FriendCoverView;

class PymkAdapter extends RecyclerView.Adapter {
    final MomentPymkPartialLayout layout;

    PymkAdapter(MomentPymkPartialLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((PymkViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public PymkViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new PymkViewHolder(layout, new FriendCoverView(parent.getContext()));
    }

    public void bindItem(PymkViewHolder itemViewHolder, int position) {
        if(Boolean.FALSE.equals(layout.friendsState) && layout.users != null) {
            // Positions at or beyond users.size() get promote mode and a null user. With two users
            // and three items, only position 2 is promoted.
            boolean promoted = layout.users.size() <= position;
            itemViewHolder.coverView.setPromoteMode(Boolean.TRUE.equals(layout.friendsState) || promoted, position);
            itemViewHolder.coverView.bind(promoted ? null : layout.users.get(position), position);
        } else {
            // Covers a TRUE or null friendsState and a null users list; no user is bound, and
            // promote mode is on only for TRUE.
            itemViewHolder.coverView.setPromoteMode(Boolean.TRUE.equals(layout.friendsState), position);
            itemViewHolder.coverView.bind(null, position);
        }
    }

    @Override
    public int getItemCount() {
        int count;
        // TRUE always gives three items. With users present the count is at least three: one user
        // gives three and four users give four. A null users list gives zero.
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
