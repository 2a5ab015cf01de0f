package com.path.base.util;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.path.base.App;
import com.path.base.tasks.BaseBackgroundTask;
import com.path.common.util.Logger;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

/**
 * Loads a local image off the main thread, keeps it in the bitmap cache and shows it in the view,
 * unless the view has been collected meanwhile.
 */
class ImageLoadTask extends BaseBackgroundTask<Bitmap> {
    final BaseImageUtils owner;
    final Uri uri;
    final int size;
    final LoadCallback callback;
    final WeakReference<ImageView> viewRef;
    final String loadId;

    ImageLoadTask(BaseImageUtils owner, Uri uri, int size, LoadCallback callback, ImageView imageView, String loadId) {
        this.owner = owner;
        this.uri = uri;
        this.size = size;
        this.callback = callback;
        this.viewRef = new WeakReference<ImageView>(imageView);
        this.loadId = loadId;
    }

    void executeOn(Executor executor) {
        execute(executor);
    }

    @Override
    public Bitmap call() throws Exception {
        Bitmap bitmap = BaseImageUtils.loadBitmap(App.getAppContext(), uri, size);
        if (bitmap != null) {
            owner.bitmapCache.putBitmap(uri.toString(), loadId, bitmap);
        }
        return bitmap;
    }

    @Override
    public void onResult(Bitmap bitmap) {
        ImageView imageView = viewRef.get();
        if (imageView == null || bitmap == null) {
            return;
        }
        if (callback != null) {
            callback.onLoaded(imageView);
        }
        BaseImageUtils.setBitmapAndClearTag(imageView, bitmap);
    }

    @Override
    public void onException(Throwable throwable) {
        Logger.error(throwable, "could not load image %s", uri);
    }
}
