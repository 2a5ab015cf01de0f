/*
 * Runs on the UI thread to install the loaded background drawable and reset its scroll position to
 * 1, the value PageChangeListener's formula gives for the first page.
 */
package com.path.activities.store;

import android.graphics.drawable.BitmapDrawable;

class BackgroundUpdater implements Runnable {

    final BackgroundImageListener outer;
    final BitmapDrawable drawable;

    BackgroundUpdater(BackgroundImageListener outer, BitmapDrawable drawable) {
        this.outer = outer;
        this.drawable = drawable;
    }

    @Override
    public void run() {
        // Checked again because the activity can finish between the load and this post.
        if (outer.activity.backgroundLayout == null || outer.activity.isFinishing()) return;
        outer.activity.backgroundLayout.setScrollingBackground(drawable);
        outer.activity.backgroundLayout.setScrollPosition(1);
    }
}
