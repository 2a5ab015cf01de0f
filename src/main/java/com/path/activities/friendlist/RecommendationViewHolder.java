/*
 * Holds one recommendation cell and accepts only a PymkItemView, exposed as recommendationView.
 * Any other view throws IllegalArgumentException, so adapters must create PymkItemView rows.
 */
package com.path.activities.friendlist;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.path.views.PymkItemView;

class RecommendationViewHolder extends RecyclerView.ViewHolder {
    final RecommendationsTask task;
    public PymkItemView recommendationView;

    public RecommendationViewHolder(RecommendationsTask task, View view) {
        super(view);
        this.task = task;
        if (view instanceof PymkItemView) {
            this.recommendationView = (PymkItemView) view;
        } else {
            throw new IllegalArgumentException("need PYMKItemView view instance");
        }
    }
}
