/*
 * Recycler holder that keeps the activity and the row view cast to CoverstoryItemView. Any other
 * view type makes the constructor throw ClassCastException.
 */
package com.path.camera;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.path.views.CoverstoryItemView;

/**
 * Base view holder for the CoverstoryItemView views
 *
 */
abstract class CoverStoryViewHolder extends RecyclerView.ViewHolder {
    final CoverStoryMainActivity activity;
    public final CoverstoryItemView angleView;

    public CoverStoryViewHolder(CoverStoryMainActivity activity, View view) {
        super(view);
        this.activity = activity;
        this.angleView = (CoverstoryItemView) view;
    }

}
