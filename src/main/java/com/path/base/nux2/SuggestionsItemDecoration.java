/*
 * Gives every suggestion card a 7.5 dp left gap and no other offset; the strip's own padding, set
 * by SuggestionsLoader, surrounds the whole row.
 */
package com.path.base.nux2;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.path.common.util.CommonsViewUtils;

class SuggestionsItemDecoration extends RecyclerView.ItemDecoration {
    final SuggestionsLoader owner;

    SuggestionsItemDecoration(SuggestionsLoader owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(CommonsViewUtils.dpToPx(7.5f), 0,0,0);
    }
}
