package com.path.activities.friendlist;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.path.base.activities.BaseActivity;
import com.path.server.path.model.UserWithCover;
import com.path.views.PamkItemView;

/**
 * Recycler adapter over host.recommendations; every row is a PamkItemView and the list is read live from the
 * host, so the host must notify this adapter after changing items.
 */
class FriendListAdapter extends RecyclerView.Adapter {
    final FriendsListController host;
    final BaseActivity activity;

    FriendListAdapter(FriendsListController host, BaseActivity activity) {
        this.host = host;
        this.activity = activity;
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((FriendListViewHolder) holder, position);
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public FriendListViewHolder createItemViewHolder(ViewGroup parent, int viewType){
        // The holder constructor throws unless given a PamkItemView, so the view type here must
        // stay in step with FriendListViewHolder.
        FriendListViewHolder holder = new FriendListViewHolder(host, new PamkItemView(activity));
        holder.friendView.setOnCloseListener(host);

        return holder;
    }

    public void bindItemViewHolder(FriendListViewHolder holder, int position) {
        // Cast assumes every entry in host.recommendations is a UserWithCover; any other type fails with
        // ClassCastException at bind time.
        holder.friendView.bind(host.recommendations.get(position), position, host.fragment.pageTitle);
    }

    @Override
    public int getItemCount() {
        // Reads the host list directly, so size and get(position) always agree only if the list is
        // not changed off the main thread.
        return host.recommendations.size();
    }
}
