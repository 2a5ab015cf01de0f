/*
 * Gives every RecyclerView item the same offsets on all four sides, taken from the Rect passed to
 * the constructor.
 */
package com.path.fragments;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class InsetDecoration extends RecyclerView.ItemDecoration {
  final Rect insets;
  final SimplePhotoGridFragment fragment;

  InsetDecoration(SimplePhotoGridFragment fragment, final Rect insets) {
    this.fragment = fragment;
    this.insets = insets;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    // Each item receives identical padding because the shared insets are copied into outRect on
    // every call.
    outRect.set(insets);
  }
}
