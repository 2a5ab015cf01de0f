/*
 * Supplies the horizontal recommendations strip on a first display. Each row is a PymkItemView
 * bound to the user at the same index of task.recommendations, which is read live rather than
 * copied, so the list must not change size without notifying this adapter.
 */
package com.path.activities.friendlist;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.path.base.activities.BaseActivity;
import com.path.views.PymkItemView;

class RecommendationAdapter extends RecyclerView.Adapter {
    final RecommendationsTask task;
    final BaseActivity activity;

    RecommendationAdapter(RecommendationsTask task, BaseActivity activity) {
        this.task = task;
        this.activity = activity;
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((RecommendationViewHolder) holder, position);
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public RecommendationViewHolder createItemViewHolder(ViewGroup parent, int viewType){
        return new RecommendationViewHolder(task, new PymkItemView(activity));
    }

    public void bindItemViewHolder(RecommendationViewHolder holder, int position) {
        holder.recommendationView.bind(task.recommendations.get(position), position);
    }

    @Override
    public int getItemCount() {
        // RecommendationsTask trims the list to at most ten before installing this adapter, so the
        // strip never has more than ten rows.
        return task.recommendations.size();
    }
}
