/*
 * Grid span rule installed by LoadMoreRecyclerView.setLayoutManager. Header and footer rows take
 * headerSpanSize. List rows ask the previous lookup with the header count subtracted, or take one
 * span when there was no previous lookup. For example, with 2 headers, adapter position 5 is
 * passed to the delegate as position 3.
 */
package com.path.base.views;

import android.support.v7.widget.GridLayoutManager;

class HeaderSpanSizeLookup2 extends GridLayoutManager.SpanSizeLookup {

    final LoadMoreRecyclerView recyclerView;
    final GridLayoutManager.SpanSizeLookup delegateLookup;
    final int headerSpanSize;

    HeaderSpanSizeLookup2(LoadMoreRecyclerView recyclerView, int headerSpanSize, GridLayoutManager.SpanSizeLookup delegateLookup) {
        this.recyclerView = recyclerView;
        this.headerSpanSize = headerSpanSize;
        this.delegateLookup = delegateLookup;
    }

    @Override
    public int getSpanSize(int position) {
        return this.recyclerView
                .headerFooterAdapter.isHeaderOrFooter(position) ? this.headerSpanSize : this.delegateLookup == null ? 1 : this.delegateLookup.getSpanSize(position - this.recyclerView.getHeaderViewsCount());
    }
}
