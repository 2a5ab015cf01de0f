/*
 * Forwards ZoomListener calls to the activity: setZoomListener selects the given filter in the
 * filter picker, zoom counts as locked while operationInProgress is set, and setZoom does nothing.
 */
package com.path.camera;

import com.kakao.fotocell.corinne.core.FilterGraph;

class FilterPickerCallback implements ZoomListener {
        final CameraActivity activity;

        FilterPickerCallback(CameraActivity activity) {
            this.activity = activity;
        }

        @Override
        public void setZoom(float currentZoom) {

        }

        @Override
        public void setZoomListener(FilterGraph filterGraph) {
            activity.filterPicker.setSelectedFilter(filterGraph, true);
        }

        @Override
        public boolean isZoomLocked() {
            return activity.operationInProgress.get();
        }
    }
