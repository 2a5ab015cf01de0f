/*
 * Hides the photo overlay, but while the video control reports dragging it reschedules itself on
 * ThreadUtil's handler 3000 ms later, repeating until dragging stops.
 */
package com.path.base.activities;

import com.path.base.util.ThreadUtil;

class PhotoAutoHideRunnable implements Runnable {
    final PhotoDialogFragment fragment;

    PhotoAutoHideRunnable(PhotoDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if(fragment.videoControlView != null && fragment.videoControlView.dragging) {
            ThreadUtil.getHandler().postDelayed(this, 3000L);
        } else {
            fragment.setOverlayVisible(false, true, 3000);
        }
    }
}
