/*
 * Observer registered on the wrapped adapter that repeats each of its change notifications on the
 * header adapter. This keeps the recycler informed of changes in the wrapped data; positions are
 * passed on as given.
 */
package com.path.base.views;

import android.support.v7.widget.RecyclerView;

class WrappedAdapterObserver extends RecyclerView.AdapterDataObserver {

  final HeaderRecyclerAdapter owner;
  WrappedAdapterObserver(HeaderRecyclerAdapter owner) {
    this.owner = owner;
  }

  @Override
  public void onChanged() {
    owner.notifyDataSetChanged();
  }

  @Override
  public void onItemRangeChanged(int positionStart, int itemCount) {
    owner.notifyItemRangeChanged(positionStart, itemCount);
  }

  @Override
  public void onItemRangeInserted(int positionStart, int itemCount) {
    owner.notifyItemRangeInserted(positionStart, itemCount);
  }

  @Override
  public void onItemRangeRemoved(int positionStart, int itemCount) {
    owner.notifyItemRangeRemoved(positionStart, itemCount);
  }

  @Override
  public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
    // moves are reported as a full data change
    owner.notifyDataSetChanged();
  }

  @Override
  public void onItemRangeChanged(int positionStart, int itemCount, Object p) {
    // The payload variant keeps the payload, so a rebind can still receive it.
    owner.notifyItemRangeChanged(positionStart, itemCount, p);
  }
}
