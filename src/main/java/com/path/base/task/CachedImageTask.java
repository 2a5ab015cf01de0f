package com.path.base.task;

import android.app.Activity;
import android.graphics.Bitmap;

import com.path.base.App;
import com.path.base.util.network.HttpDiskCache;

/**
 * Picks the first image to show for a photo from what is already cached: the original or the
 * high-res image when one is there (nothing more to fetch then), else the low-res one or the given
 * placeholder, with a fetch of the better image still needed. Hands both to the callback on the
 * main thread; a failed lookup counts as nothing cached.
 */
public class CachedImageTask extends FragmentAwareTask<Bitmap> {
    public interface Callback {
        void onImageReady(Bitmap bitmap, boolean needsPostInitFetch);
    }

    private final String originalUrl;
    private final String highResUrl;
    private final String lowResUrl;
    private final Bitmap placeholder;
    private final Callback callback;
    private volatile boolean needsPostInitFetch = true;

    public CachedImageTask(Activity activity, String originalUrl, String highResUrl, String lowResUrl, Bitmap placeholder, Callback callback) {
        super(activity);
        this.originalUrl = originalUrl;
        this.highResUrl = highResUrl;
        this.lowResUrl = lowResUrl;
        this.placeholder = placeholder;
        this.callback = callback;
    }

    @Override
    public Bitmap call() {
        HttpDiskCache cache = App.get(HttpDiskCache.class);
        Bitmap bitmap = fromCache(cache, originalUrl);
        if (bitmap == null) {
            bitmap = fromCache(cache, highResUrl);
        }
        if (bitmap != null) {
            needsPostInitFetch = false;
            return bitmap;
        }
        bitmap = fromCache(cache, lowResUrl);
        return bitmap != null ? bitmap : placeholder;
    }

    private static Bitmap fromCache(HttpDiskCache cache, String url) {
        return url == null ? null : cache.getBitmapFromCache(url, null);
    }

    @Override
    protected void onSuccess(Bitmap bitmap) {
        callback.onImageReady(bitmap, needsPostInitFetch);
    }

    @Override
    protected void onFailure(Throwable throwable) {
        super.onFailure(throwable);
        callback.onImageReady(placeholder, true);
    }
}
