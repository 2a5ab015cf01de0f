/*
 * Takes a bitmap delivered by the disk cache, trims it to a centered square when it is not already
 * square, writes the cropped version back to the cache under its own qualifier, and then shows it
 * in the target view on the main thread. Both views are held through weak references, so a pending
 * load does not keep them reachable. accept reports whether the target view still exists.
 * onBitmapLoaded picks the square result and always ends in onFinally, which performs the cache
 * write and posts the view swap.
 */
package com.path.activities;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.path.base.util.ThreadUtil;
import com.path.util.network.HttpDiskCache;

import java.lang.ref.WeakReference;

import javax.annotation.Nullable;

import roboguice.util.Ln;

class CropPhotoTask implements HttpDiskCache.BitmapHttpCacheListener {
    /**
     * Cache qualifier used both when PhotoActivity requests the high-res bitmap and when the crop
     * is stored back, so both refer to the same cache entry.
     */
    public static final String EXTRA_ID = "cropped";

    final WeakReference<ImageView> placeholderRef;
    final WeakReference<ImageView> targetRef;

    private final HttpDiskCache httpDiskCache;
    private final String url;

    /**
     * True only after createBitmap succeeds; onFinally uses it to store only real crops, so
     * already-square bitmaps are not written back.
     */
    private boolean isCropped;
    Bitmap croppedBitmap;

    public CropPhotoTask(HttpDiskCache httpDiskCache, String url, ImageView placeholder, ImageView target) {
        this.httpDiskCache = httpDiskCache;
        this.url = url;
        this.placeholderRef = new WeakReference<ImageView>(placeholder);
        this.targetRef = new WeakReference<ImageView>(target);
        this.isCropped = false;
    }

    @Override
    public void onBitmapLoaded(String url, @Nullable String requesterId, @Nullable Bitmap bitmap) {
        // With a null bitmap, onFinally finds croppedBitmap null and does nothing, so the
        // placeholder stays visible.
        if (bitmap == null) {
            croppedBitmap = null;
            onFinally();
            return;
        }
        if(bitmap.getWidth() == bitmap.getHeight()) {
            croppedBitmap = bitmap;
            onFinally();
        } else {
            try {
                // cut a centered square out of the longer side
                if(bitmap.getWidth() > bitmap.getHeight()) {
                    // For an 800x600 bitmap, x = 400 - 300 = 100 and y = 0, giving a 600x600
                    // square over columns 100 to 699.
                    croppedBitmap = Bitmap.createBitmap(bitmap, bitmap.getWidth() / 2 - bitmap.getHeight() / 2, 0, bitmap.getHeight(), bitmap.getHeight());
                } else {
                    // For a 600x800 bitmap, y = 400 - 300 = 100 and x = 0, giving a 600x600 square
                    // over rows 100 to 699.
                    croppedBitmap = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() / 2 - bitmap.getWidth() / 2, bitmap.getWidth(), bitmap.getWidth());
                }
                isCropped = true;
            } catch (Throwable e) {
                Ln.e(e, "Unable to crop profile photo to square");
            } finally {
                onFinally();
            }
        }
    }

    @Override
    public boolean accept(String url, @Nullable String extra) {
        // Ignores url and extra; the answer depends only on whether the target view is still
        // alive.
        return targetRef.get() != null;
    }

    /**
     * The cache write runs on the calling thread, while the view changes are posted to the main
     * thread. The placeholder is hidden only when the target view still exists, so the two views
     * are never both hidden.
     */
    public void onFinally() {
        if(croppedBitmap != null) {
            if (isCropped) {
                httpDiskCache.putBitmap(croppedBitmap, url, EXTRA_ID);
            }
            ThreadUtil.runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    ImageView imageView = targetRef.get();
                    if(imageView != null) {
                        imageView.setImageBitmap(croppedBitmap);
                        imageView.setVisibility(View.VISIBLE);

                        ImageView placeholder = placeholderRef.get();
                        if(placeholder != null) placeholder.setVisibility(View.GONE);
                    }
                }
            });
        }
    }
}
