/*
 * Item decoration that hands every offset query to the fragment's spanLookup, so spacing and span
 * sizes are both decided by one PhotoRowDecoration.
 */
package com.path.fragments;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class RatioPhotoGridSpacingDecoration extends RecyclerView.ItemDecoration {
    final RatioPhotoGridFragment fragment;

    RatioPhotoGridSpacingDecoration(RatioPhotoGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        fragment.spanLookup.getItemOffsets(outRect, view, parent, state);
    }
}
