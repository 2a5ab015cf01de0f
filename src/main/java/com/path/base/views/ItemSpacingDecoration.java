/*
 * Gives every RecyclerView item dividerSize pixels of space above it and to its right, and none on
 * the left or bottom.
 */
package com.path.base.views;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
  final MomentPhotosView owner;

  ItemSpacingDecoration(MomentPhotosView owner) {
    this.owner = owner;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    outRect.set(0, MomentPhotosView.dividerSize, MomentPhotosView.dividerSize, 0);
  }
}
