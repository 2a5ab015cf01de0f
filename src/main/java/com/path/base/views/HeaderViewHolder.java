/*
 * Holder that HeaderFooterAdapter creates for header and footer views. onBindViewHolder checks for
 * this type and skips the inner adapter for these rows.
 */
package com.path.base.views;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

public final class HeaderViewHolder extends RecyclerView.ViewHolder {

    final LoadMoreRecyclerView recyclerView;
    private final ViewGroup.LayoutParams fullSpanParams =
            new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

    public HeaderViewHolder(LoadMoreRecyclerView recyclerView, View view) {
        super(view);
        this.recyclerView = recyclerView;
        // Under a staggered grid the view gets full-span params of MATCH_PARENT by WRAP_CONTENT,
        // replacing any layout params it had, so the row spans every column.
        if(recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager){
            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(fullSpanParams);
            params.setFullSpan(true);
            view.setLayoutParams(params);
        }
    }
}
