/*
 * Holder for the header and footer rows of the header recycler. When that recycler uses a
 * staggered grid layout, the row gets full-span params so it stretches across every span instead
 * of sitting in one column.
 */
package com.path.base.views;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

public final class HeaderFooterViewHolder extends RecyclerView.ViewHolder {

  final HeaderRecyclerView headerRecycler;
  private final ViewGroup.LayoutParams placeholderParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

  public HeaderFooterViewHolder(HeaderRecyclerView headerRecycler, View itemView) {
    super(itemView);
    this.headerRecycler = headerRecycler;
    // The layout manager is checked when the holder is built, so rows created before a staggered
    // manager is set keep their own params.
    if(headerRecycler.getLayoutManager() instanceof StaggeredGridLayoutManager) {
      final StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(placeholderParams);
      params.setFullSpan(true);
      itemView.setLayoutParams(params);
    }
  }
}
