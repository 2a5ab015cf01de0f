package com.path.base.activities;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.path.base.util.ThreadUtil;
import com.path.base.util.network.HttpDiskCache;
import com.path.common.util.Logger;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Shows a downloaded profile photo cut to a centered square, as profile photos are shown everywhere
 * else. The view is held weakly, so a pending download does not keep a closed dialog alive; the
 * disk cache keeps the downloaded file itself.
 */
class CroppedImageCallback implements HttpDiskCache.BitmapHttpCacheListener {
    private final WeakReference<ImageView> targetRef;
    private final String url;

    CroppedImageCallback(HttpDiskCache diskCache, String url, ImageView target) {
        this.url = url;
        this.targetRef = new WeakReference<ImageView>(target);
    }

    @Override
    public boolean shouldContinueProcessing(String url, String extraId) {
        return targetRef.get() != null;
    }

    @Override
    public void onFetchResult(String url, String extraId, Bitmap bitmap, File file) {
        // A failed load leaves the image the dialog opened with.
        if (bitmap == null) {
            return;
        }
        Bitmap square = bitmap;
        try {
            if (bitmap.getWidth() > bitmap.getHeight()) {
                square = Bitmap.createBitmap(bitmap, bitmap.getWidth() / 2 - bitmap.getHeight() / 2, 0, bitmap.getHeight(), bitmap.getHeight());
            } else if (bitmap.getHeight() > bitmap.getWidth()) {
                square = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() / 2 - bitmap.getWidth() / 2, bitmap.getWidth(), bitmap.getWidth());
            }
        } catch (Throwable e) {
            Logger.error(e, "Unable to crop profile photo %s to square", this.url);
        }
        final Bitmap shown = square;
        // Called from the cache's load thread, so the view is updated on the main thread.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ImageView imageView = targetRef.get();
                if (imageView != null) {
                    imageView.setImageBitmap(shown);
                }
            }
        });
    }
}
