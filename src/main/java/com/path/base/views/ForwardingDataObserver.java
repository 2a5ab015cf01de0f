/*
 * Relays change events from a wrapped inner adapter to its HeaderFooterAdapter, so the
 * RecyclerView observing the outer adapter hears about inner changes. HeaderFooterAdapter
 * registers one instance on each inner adapter it is given and unregisters it when that adapter is
 * replaced. Range events pass the inner start and count through unchanged.
 */
package com.path.base.views;

import android.support.v7.widget.RecyclerView;

class ForwardingDataObserver extends RecyclerView.AdapterDataObserver {

    final HeaderFooterAdapter owner;

    ForwardingDataObserver(HeaderFooterAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged() {
        this.owner.notifyDataSetChanged();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        this.owner.notifyItemRangeChanged(positionStart, itemCount);
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        this.owner.notifyItemRangeInserted(positionStart, itemCount);
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        this.owner.notifyItemRangeRemoved(positionStart, itemCount);
    }

    /**
     * A move is reported as a full data set change rather than as a move, so the whole list is
     * rebound.
     */
    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        this.owner.notifyDataSetChanged();
    }

    /**
     * The payload variant keeps the payload, so partial rebinds still reach the holders.
     */
    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        this.owner.notifyItemRangeChanged(positionStart, itemCount, payload);
    }

}
