/*
 * Wraps a grid cell view and, when it is a CircularImageView, turns rounding off and center-crops
 * the image so photos fill rectangular cells.
 */
package com.path.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.path.base.views.CircularImageView;

class CircularImageViewHolder extends RecyclerView.ViewHolder {
  public CircularImageViewHolder(final View itemView) {
    super(itemView);
    if (itemView instanceof CircularImageView) {
      CircularImageView view = (CircularImageView)itemView;
      view.setRound(false);
      view.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }
  }
}
