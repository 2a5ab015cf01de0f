package com.path.fragments;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ew;
import android.support.v7.widget.fr;
import android.view.View;

/**
 * Gives each item the offsets chosen by the fragment's span lookup, so spacing and row layout come
 * from one place.
 */
class RatioPhotoGridSpacingDecoration extends ew {
    final RatioPhotoGridFragment fragment;

    RatioPhotoGridSpacingDecoration(RatioPhotoGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(Rect outRect, View view, RecyclerView parent, fr state) {
        fragment.spanLookup.getItemOffsets(outRect, view, parent, state);
    }
}
