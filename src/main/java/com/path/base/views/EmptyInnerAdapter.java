/*
 * Inner adapter that HeaderFooterAdapter holds when no list adapter is set. It reports zero items,
 * so only headers and footers are counted, and it binds nothing and creates no holders.
 */
package com.path.base.views;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

class EmptyInnerAdapter extends RecyclerView.Adapter {

    final HeaderFooterAdapter owner;

    EmptyInnerAdapter(HeaderFooterAdapter owner) {
        this.owner = owner;
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return null;
    }

}
