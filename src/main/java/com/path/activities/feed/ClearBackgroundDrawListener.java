/*
 * Image draw callback that clears an ImageView's background by setting resource 0, removing
 * whatever background was shown before the image drew.
 */
package com.path.activities.feed;

import android.widget.ImageView;

import com.path.base.pools.HttpImageListenerPool;

class ClearBackgroundDrawListener implements HttpImageListenerPool.OnDrawListener {
    final MomentRowModel rowModel;

    ClearBackgroundDrawListener(MomentRowModel rowModel) {
        this.rowModel = rowModel;
    }

    @Override
    public void onDraw(ImageView imageview) {
        imageview.setBackgroundResource(0);
    }
}
