/*
 * Keeps the emotion picker's moment at its saved childTop offset in the feed list, or dismisses
 * the picker if the moment is no longer in the feed. It does nothing when the list is null, the
 * picker is hidden, the moment or its stable id is missing, or childTop is negative.
 */
package com.path.views.helpers;

import com.path.base.views.ObservableListView;

class ScrollToStableIdTask implements Runnable {
    final DeluxeEmotionPicker picker;

    ScrollToStableIdTask(DeluxeEmotionPicker deluxeEmotionPicker) {
        this.picker = deluxeEmotionPicker;
    }

    @Override
    public void run() {
        ObservableListView listView = this.picker.listView;
        if (listView == null) {
            return;
        }
        if (!this.picker.isShowing()) {
            return;
        }
        String stableUniqueId = this.picker.moment != null ? this.picker.moment.getStableUniqueId() : null;
        if (stableUniqueId == null) {
            return;
        }
        if (this.picker.childTop < 0) {
            return;
        }
        int positionForStableId = this.picker.feedCallback.positionOf(stableUniqueId);
        if (positionForStableId < 0) {
            this.picker.dismiss();
        } else {
            // The feed position is shifted by the header count; with 2 headers, position 5 selects
            // list row 7.
            listView.setSelectionFromTop(listView.getHeaderViewsCount() + positionForStableId, this.picker.childTop, false);
        }
    }
}
