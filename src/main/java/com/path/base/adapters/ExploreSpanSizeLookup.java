/*
 * Sets grid widths for ExploreSectionAdapter. Headers take the full row. Wrapped items take the
 * span their adapter reports for its own position when it implements SpanSizeProvider, or the full
 * row otherwise.
 */
package com.path.base.adapters;

import android.support.v7.widget.GridLayoutManager;

class ExploreSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    final ExploreSectionAdapter adapter;
    final GridLayoutManager layoutManager;

    ExploreSpanSizeLookup(ExploreSectionAdapter adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        if (adapter.isSectionHeader(position)) {
            return this.layoutManager.getSpanCount();
        }

        if (adapter.wrappedAdapter instanceof SpanSizeProvider) {
            return ((SpanSizeProvider)adapter.wrappedAdapter).getSpanSize(adapter.toWrappedPosition(position));
        }
        return this.layoutManager.getSpanCount();
    }
}
