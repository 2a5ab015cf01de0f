/*
 * Re-runs the fragment's refresh; StickerSetLoadTask posts this 100 ms after an unpurchased pack's
 * product lookup returns null.
 */
package com.path.activities;

class RetryRefreshRunnable implements Runnable {
    final StickerSetLoadTask loadTask;

    RetryRefreshRunnable(StickerSetLoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void run() {
        loadTask.fragment.refresh();
    }
}
