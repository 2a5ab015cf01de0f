/*
 * Resets the stretchable view, passing false, whenever the observed data changes or is
 * invalidated.
 */
package com.path.base.views;

import android.database.DataSetObserver;

class StretchableDataObserver extends DataSetObserver {
    final StretchableView stretchView;

    StretchableDataObserver(StretchableView stretchView) {
        this.stretchView = stretchView;
    }

    @Override
    public void onChanged() {
        stretchView.reset(false);
    }

    @Override
    public void onInvalidated() {
        stretchView.reset(false);
    }
}
