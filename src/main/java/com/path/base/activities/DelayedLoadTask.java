package com.path.base.activities;

import java.lang.ref.WeakReference;

/**
 * Posted when a photo opens from its urls: once the enter animation is over, the title and
 * controls are shown, and they hide again on the dialog's timer. Does nothing for a dialog that is
 * gone or closing.
 */
class DelayedLoadTask implements Runnable {
    private final WeakReference<BasePhotoDialogFragment> fragmentRef;

    DelayedLoadTask(BasePhotoDialogFragment fragment) {
        this.fragmentRef = new WeakReference<BasePhotoDialogFragment>(fragment);
    }

    @Override
    public void run() {
        BasePhotoDialogFragment fragment = fragmentRef.get();
        if (fragment != null && fragment.isAdded() && !fragment.isFinishing()) {
            fragment.setOverlayVisible(true);
        }
    }
}
