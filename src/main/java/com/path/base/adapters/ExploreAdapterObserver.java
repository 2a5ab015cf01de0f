/*
 * Keeps ExploreSectionAdapter in step with the adapter it wraps. Each of the four overridden
 * callbacks recomputes hasData from the wrapped item count and then refreshes the whole outer
 * list.
 */
package com.path.base.adapters;

import android.support.v7.widget.RecyclerView;

/**
 * Forwards wrapped-adapter changes as full refreshes, since range positions are not shifted past headers.
 */
class ExploreAdapterObserver extends RecyclerView.AdapterDataObserver {

    final ExploreSectionAdapter adapter;

    ExploreAdapterObserver(ExploreSectionAdapter explorer) {
        this.adapter = explorer;
    }

    @Override
    public void onChanged() {
        // An empty wrapped adapter sets hasData false, which makes the outer count 0 so the
        // section headers disappear too.
        adapter.hasData = adapter.wrappedAdapter.getItemCount() > 0;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        adapter.hasData = adapter.wrappedAdapter.getItemCount() > 0;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        adapter.hasData = adapter.wrappedAdapter.getItemCount() > 0;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        adapter.hasData = adapter.wrappedAdapter.getItemCount() > 0;
        adapter.notifyDataSetChanged();
    }
}
