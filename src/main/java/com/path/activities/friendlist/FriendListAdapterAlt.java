package com.path.activities.friendlist;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.path.base.activities.BaseActivity;
import com.path.server.path.model.UserWithCover;
import com.path.views.PamkItemView;

/**
 * Same rows and binding as FriendListAdapter; every row is a PamkItemView backed by host.recommendations.
 */
class FriendListAdapterAlt extends RecyclerView.Adapter {
    final FriendsListController host;
    final BaseActivity activity;

    FriendListAdapterAlt(FriendsListController host, BaseActivity activity) {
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
        // The holder constructor throws unless given a PamkItemView, so the view created here must
        // stay a PamkItemView.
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
        // Count comes straight from host.recommendations, so the host must notify this adapter after any
        // change to that list.
        return host.recommendations.size();
    }
}
