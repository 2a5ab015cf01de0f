/*
 * RecyclerView that adds each horizontal scroll distance to its loader's scrollOffset and stops
 * the loader's auto-scroll as soon as the user starts dragging.
 */
package com.path.base.nux2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

class SuggestionsRecyclerView extends RecyclerView {
    final SuggestionsLoader owner;

    SuggestionsRecyclerView(SuggestionsLoader owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Each auto-scroll step adds 1, and a drag adds its own dx.
        owner.scrollOffset = owner.scrollOffset + dx;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if(state == RecyclerView.SCROLL_STATE_DRAGGING){
            owner.stopScrolling();
        }
    }
}
