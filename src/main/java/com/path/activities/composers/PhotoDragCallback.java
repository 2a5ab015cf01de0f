/*
 * ItemTouchHelper callback that lets the user long-press a photo item and drag it sideways to
 * reorder it; swiping is off. Moves are forwarded to the ItemTouchHelperAdapter listener. The
 * dragged holder is told when it is picked up and when it is released.
 */
package com.path.activities.composers;

import android.support.v7.widget.RecyclerView;

import com.path.views.ItemTouchHelperAdapter;
import com.path.views.ItemTouchHelperViewHolder;

class PhotoDragCallback extends android.support.v7.widget.helper.ItemTouchHelper.Callback {
  private final ItemTouchHelperAdapter listener;

  public PhotoDragCallback(ItemTouchHelperAdapter listener) {
    this.listener = listener;
  }

  @Override
  public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    // Flag 12 is ItemTouchHelper's LEFT (4) plus RIGHT (8). Holders that are not an
    // ItemTouchHelperViewHolder get 0, so they cannot be dragged.
    if (viewHolder instanceof ItemTouchHelperViewHolder) {
      // Drag left and right only, no swipe.
      return makeMovementFlags(12, 0);
    }
    return 0;
  }

  @Override
  public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
    // Returning true tells the helper the move took place, so the drag carries on from the
    // target's position.
    listener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    return true;
  }

  @Override
  public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    // Not reached while isItemViewSwipeEnabled returns false and the swipe flags are 0.
    listener.onItemDismiss(viewHolder.getAdapterPosition());
  }

  @Override
  public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
    // State 0 is idle. Any other state means a holder was just picked up, and the cast assumes it
    // is an ItemTouchHelperViewHolder.
    if (actionState != 0) {
      ((ItemTouchHelperViewHolder) viewHolder).onItemSelected();
    }
    super.onSelectedChanged(viewHolder, actionState);
  }

  @Override
  public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    // Runs when the drag or animation ends, and lets the holder drop the look it took on in
    // onItemSelected.
    super.clearView(recyclerView, viewHolder);
    ((ItemTouchHelperViewHolder) viewHolder).onItemClear();
  }

  @Override
  public boolean isLongPressDragEnabled() {
    return true;
  }

  @Override
  public boolean isItemViewSwipeEnabled() {
    return false;
  }
}
