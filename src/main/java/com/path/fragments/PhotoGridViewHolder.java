/*
 * Holder whose item view must be a ReactionScoreImageView; it sets center-crop scaling, bounds
 * adjustment and overlay drawing once per holder.
 */
package com.path.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.path.base.views.ReactionScoreImageView;

class PhotoGridViewHolder extends RecyclerView.ViewHolder {
    public final ReactionScoreImageView photoView;

    public PhotoGridViewHolder(View view) {
        super(view);
        // Any other view class fails this cast with ClassCastException.
        photoView = (ReactionScoreImageView) view;
        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        photoView.setAdjustViewBounds(true);
        photoView.setDrawOverlay(true);
    }
}
