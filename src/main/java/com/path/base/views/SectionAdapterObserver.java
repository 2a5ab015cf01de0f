/*
 * Registered by SectionedAdapter on each section's adapter. A change relays to
 * SectionedAdapter.notifyDataSetChanged, which recomputes totals and header positions;
 * invalidation relays unchanged.
 */
package com.path.base.views;

import android.database.DataSetObserver;

class SectionAdapterObserver extends DataSetObserver {
    final SectionedAdapter adapter;
    SectionAdapterObserver(SectionedAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onInvalidated() {
        adapter.notifyDataSetInvalidated();
    }

}
