/*
 * Keeps a PagerDotView's page count in step with its adapter: both a change and an invalidation
 * re-read getCount and request a redraw, so the dots follow additions and removals.
 */
package com.path.views;

import android.database.DataSetObserver;

class PagerDotViewObserver extends DataSetObserver {

    final PagerDotView view;

    PagerDotViewObserver(PagerDotView inst){
        view = inst;
    }

    @Override
    public void onChanged() {
        view.pageCount = view.adapter.getCount();
        view.invalidate();
    }

    @Override
    public void onInvalidated() {
        view.pageCount = view.adapter.getCount();
        view.invalidate();
    }
}
