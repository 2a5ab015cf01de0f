/*
 * Placeholder adapter with zero items that does nothing. The header adapter falls back to it
 * whenever no real adapter is wrapped, so header and footer rows can still be counted around an
 * empty middle.
 */
package com.path.base.views;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

class EmptyWrappedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  final HeaderRecyclerAdapter owner;

  EmptyWrappedAdapter(HeaderRecyclerAdapter owner) {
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
