/*
 * Relays DataSetObserver callbacks to an AlbumAdapter, marking its data valid on change and
 * invalid on invalidation, and asking it to rebind all rows in both cases.
 */
package com.path.base.activities;

import android.database.DataSetObserver;

class AlbumDataObserver extends DataSetObserver {
    final AlbumAdapter adapter;

    AlbumDataObserver(AlbumAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        adapter.dataValid = true;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onInvalidated() {
        super.onInvalidated();
        adapter.dataValid = false;
        adapter.notifyDataSetChanged();
    }
}
