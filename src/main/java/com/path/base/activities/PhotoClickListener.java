/*
 * Toggles the photo overlay on tap, ignoring taps that arrive within 1000 ms of the fragment's
 * last toggle so rapid taps don't flip it repeatedly.
 */
package com.path.base.activities;

import android.view.View;

class PhotoClickListener implements View.OnClickListener {
    final PhotoDialogFragment fragment;

    PhotoClickListener(PhotoDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (System.currentTimeMillis() - fragment.lastToggleMillis > 1000) {
            fragment.setOverlayVisible(!fragment.overlayVisible, true, 3000);
        }
    }
}
