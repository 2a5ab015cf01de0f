/*
 * Gives every item in the image picker grid the same spacing by copying one shared rect into each
 * item's outRect, so changing that rect changes every item on the next layout.
 */
package com.path.base.activities;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class ImagePickerSpacingDecoration extends RecyclerView.ItemDecoration {
    final ImagePickerActivity activity;
    final Rect rect;

    ImagePickerSpacingDecoration(ImagePickerActivity activity, Rect rect) {
        this.activity = activity;
        this.rect = rect;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(rect);
    }
}
