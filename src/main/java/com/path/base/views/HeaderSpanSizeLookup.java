/*
 * Grid span lookup that gives header and footer positions the full span count. Other positions are
 * shifted past the headers and passed to a wrapped lookup, or get span 1 when none is wrapped.
 */
package com.path.base.views;

import android.support.v7.widget.GridLayoutManager;

class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

  final HeaderRecyclerView headerRecycler;
  final GridLayoutManager.SpanSizeLookup wrappedLookup;
  final int spanCount;

  HeaderSpanSizeLookup(HeaderRecyclerView headerRecycler, int spanCount, GridLayoutManager.SpanSizeLookup wrappedLookup) {
    this.headerRecycler = headerRecycler;
    this.spanCount = spanCount;
    this.wrappedLookup = wrappedLookup;
  }

  @Override
  public int getSpanSize(int position) {
    // For example, with spanCount 3 and 2 headers, position 0 gets 3, and position 4 asks the
    // wrapped lookup about index 2.
    return headerRecycler.headerFooterAdapter.isHeaderOrFooter(position)
        ? spanCount
        : (wrappedLookup == null ? 1 : wrappedLookup.getSpanSize(position - headerRecycler.getHeaderViewsCount()));
  }
}
