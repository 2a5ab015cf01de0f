/*
 * Linear layout manager for the recent-visits strip. Any child added without layout params gets a
 * fixed width and height, so the card size comes from the manager rather than from the card.
 */
package com.path.base.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

class ItemSizeLayoutManager extends LinearLayoutManager {

    final int itemWidth;
    final int itemHeight;
    final PlaceRecentVisitsView owner;

    ItemSizeLayoutManager(PlaceRecentVisitsView owner, Context context, int orientation, boolean reverseLayout, int itemWidth, int itemHeight) {
        super(context, orientation, reverseLayout);
        this.owner = owner;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(itemWidth, itemHeight);
    }
}
