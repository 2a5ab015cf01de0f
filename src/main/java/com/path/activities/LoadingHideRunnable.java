/*
 * Hides the adapter's loading view; StickerSetAdapter posts this one second after rejecting a
 * rate-limited sticker tap.
 */
package com.path.activities;

import android.view.View;

class LoadingHideRunnable implements Runnable {
    final StickerSetAdapter adapter;

    LoadingHideRunnable(StickerSetAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.loadingView.setVisibility(View.GONE);
    }
}
