/*
 * Loads images from URLs, local paths or bundled resources into plain and native image views,
 * using one shared Universal Image Loader instance that is set up lazily with a memory cache sized
 * from the free heap. The many overloads all lead into one method per view type. For a plain
 * ImageView, a middle method first picks DisplayImageOptions. The final step cancels earlier work
 * on the view, records the URL in a view tag and checks local GIFs and the caches on an io thread.
 * It then either sets the cached bitmap on the main thread or hands the URL to the loader. Two
 * view tags, the last bound URL and the pending subscription, let each new bind discard or stop
 * older results.
 */
package com.path.base.util.network;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.path.R;
import com.path.base.App;
import com.path.base.pools.HttpImageListenerPool;
import com.path.base.pools.HttpNativeImageListenerPool;
import com.path.base.pools.ImageTag;
import com.path.base.util.CrashHandler;
import com.path.base.util.ImageDrawableSetter;
import com.path.base.util.ImageUtils;
import com.path.base.views.CircularImage;
import com.path.base.views.StickerView;
import com.path.base.views.widget.CacheableProfilePhoto;
import com.path.common.util.Logger;
import com.path.nativebitmap.NativeBitmapLruCache;
import com.path.nativebitmap.widget.NativeImageView;
import com.path.retry.ErrorRetry;
import com.path.video.youtubeview.delegate.CameraResultDelegate;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import java8.util.Optional;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifDrawableBuilder;

public class HttpCachedImageLoader implements ImageDrawableSetter, CameraResultDelegate {
    public static final String FILE = "file://";
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * object.
     */
    private static volatile HttpCachedImageLoader instance;

    /**
     * Fade-in of 400 ms, used only by the default options builder and therefore by every animated
     * load.
     */
    public static final BitmapDisplayer DISPLAYER = new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(400);
    /**
     * Prebuilt options shared across calls that need no per-call placeholder, so the common paths
     * don't rebuild them each time.
     */
    private static final DisplayImageOptions defaultOptions = getDefaultDisplayOptionsBuilder().build();
    public static final DisplayImageOptions noAnimOptions = getNoAnimOptions().build();
    /**
     * Built from getAnimNoResetOptions, which sets no displayer, so these options neither fade nor
     * blank the view before loading.
     */
    private static final DisplayImageOptions noAnimNoResetOptions = getAnimNoResetOptions().build();

    /**
     * Holder idiom: the JVM runs this static block once, on the first access to
     * UilHolder.instance, so the loader is configured lazily and without explicit locking.
     */
    static class UilHolder {
        static final ImageLoader instance = ImageLoader.getInstance();
        static {
            // Heap already in use is total minus free; the usable size is what is left below
            // maxMemory. Example: max 256 MB with 56 MB used gives 200 MB × 0.2 = 40 MB of memory
            // cache.
            long usedMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
            long max = Runtime.getRuntime().maxMemory();

            // memory cache gets a fifth of the memory still available to the heap
            int usableMemorySize = (int)Math.round((max - usedMemory) * 0.2);
            com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache memoryCache = new com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache(usableMemorySize);
            // Keeps one cached size per URI in memory, names disk files by MD5 of the URI, and
            // runs 10 low-priority threads that take tasks in FIFO order. Loads without explicit
            // options use the default builder.
            instance.init(new ImageLoaderConfiguration.Builder(App.getAppContext()).denyCacheImageMultipleSizesInMemory()
                .defaultDisplayImageOptions(getDefaultDisplayOptionsBuilder().build())
                .threadPriority(3)
                .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                .threadPoolSize(10)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .memoryCache(memoryCache)
                .build());
            Logger.debug("UIL ImageLoader initialized");
        }

        private UilHolder() {}
    }

    /**
     * Calling this is enough to trigger the holder's one-time configuration.
     */
    public static ImageLoader getImageloader() {
        return UilHolder.instance;
    }

    /**
     * Caches in memory and on disk, decodes ARGB_8888 with power-of-two subsampling, fades in, and
     * clears the view before loading, so without a loading image the old picture disappears at
     * once.
     */
    public static DisplayImageOptions.Builder getDefaultDisplayOptionsBuilder() {
        return new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .displayer(DISPLAYER)
            .resetViewBeforeLoading(true);
    }
    /**
     * Same as the default builder but without the fade-in displayer.
     */
    public static DisplayImageOptions.Builder getNoAnimOptions() {
        return new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .resetViewBeforeLoading(true);
    }
    /**
     * No displayer and no reset: the view keeps showing its current image until the new one
     * arrives.
     */
    public static DisplayImageOptions.Builder getAnimNoResetOptions() {
        return new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .resetViewBeforeLoading(false);
    }

    private HttpCachedImageLoader() {
    }

    /**
     * Double-checked locking: the unsynchronized read serves the common case, and the second check
     * inside the lock stops two threads that both saw null from creating two instances.
     */
    public static HttpCachedImageLoader getInstance() {
        if (instance == null) {
            synchronized(ImageDrawableSetter.class) {
                if (instance == null) {
                    instance = new HttpCachedImageLoader();
                }
            }
        }

        return instance;
    }

    public static void clearTag(ImageView imageView) {
        HttpImageListenerPool.clearImageTag(imageView);
    }

    /**
     * Resolves the URL eagerly on the calling thread; any exception from the callable is rethrown
     * wrapped in a RuntimeException.
     */
    public void setDrawableOnImageView(ImageView imageView, Callable<String> url, int defaultDrawableId) {
        String urlString;
        try {
            urlString = url.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        setDrawableOnImageView(imageView, urlString, defaultDrawableId);
    }

    @Override
    public void setDrawableOnImageView(ImageView imageView, String url) {
        // The overloads below fill in zero sizes, no instant bitmap and no listener, and mostly
        // animate = true, then continue in the nine-argument version.
        setDrawableOnImageView(imageView, url, 0, 0, 0, null, false, null, true);
    }

    @Override
    public void setDrawableOnImageView(ImageView imageView, String url, int defaultDrawableId) {
        setDrawableOnImageView(imageView, url, 0, 0, defaultDrawableId, null, false, null, true);
    }

    public void setDrawableOnImageView(final ImageView imageView, final String url, boolean animate) {
        setDrawableOnImageView(imageView, url, 0, 0, 0, null, false, null, animate);
    }

    @Override
    public void setDrawableOnImageView(final ImageView imageView, String url, int defaultDrawableId, Bitmap bitmapForInstantDisplay) {
        setDrawableOnImageView(imageView, url, 0, 0, defaultDrawableId, bitmapForInstantDisplay, false, null, true);
    }

    public void setDrawableOnImageView(final ImageView imageView, String url, int defaultDrawableId, HttpImageListenerPool.OnDrawListener listener) {
        setDrawableOnImageView(imageView, url, 0, 0, defaultDrawableId, null, false, listener, true);
    }

    @Override
    public void setDrawableOnImageView(final ImageView imageView, final String url, int defaultDrawableId, Bitmap bitmapForInstantDisplay, boolean noAnim, HttpImageListenerPool.OnDrawListener listener) {
        setDrawableOnImageView(imageView, url, 0, 0, defaultDrawableId, bitmapForInstantDisplay, false, listener, true);
    }

    public void setDrawableOnImageView(ImageView imageView, String url, int requiredWidth, int requiredHeight) {
        setDrawableOnImageView(imageView, url, requiredWidth, requiredHeight, 0, null, false, null, true);
    }

    public void setDrawableOnImageView(ImageView imageView, String url, int requiredWidth, int requiredHeight, HttpImageListenerPool.OnDrawListener listener) {
        setDrawableOnImageView(imageView, url, requiredWidth, requiredHeight, 0, null, false, listener, true);
    }

    @SuppressLint("WrongCall")
    public void setDrawableOnImageView(final ImageView imageView, final String url, int requiredWidth, int requiredHeight, int defaultDrawableId, Bitmap bitmapForInstantDisplay, boolean noAnim, HttpImageListenerPool.OnDrawListener listener) {
        setDrawableOnImageView(imageView, url, requiredWidth, requiredHeight, defaultDrawableId, bitmapForInstantDisplay, noAnim, listener, true);
    }

    /**
     * Chooses options in three groups. If the URL is null or equals the one last bound to this
     * view, no-reset options keep the current image, and the instant bitmap or default drawable
     * serves as the loading, failure and empty image. If the URL is new and animation is wanted
     * for a non-circular view, the fade-in options apply. In every other case the no-animation
     * options apply.
     */
    @SuppressLint("WrongCall")
    public void setDrawableOnImageView(final ImageView imageView, final String url, int requiredWidth, int requiredHeight, int defaultDrawableId, Bitmap bitmapForInstantDisplay, boolean noAnim, HttpImageListenerPool.OnDrawListener listener, boolean animate) {
        DisplayImageOptions options;

        // Written by the final overload just before its async lookup, so it holds the URL of the
        // most recent bind.
        Object prevUrlTag = imageView.getTag(R.id.previous_image_url_tag);
        // Example: a list row rebound to the same URL takes this branch, so the view is not
        // blanked and the bitmap does not flicker while it reloads.
        if (url == null || url.equals(prevUrlTag)) {
            if (bitmapForInstantDisplay != null) {
                BitmapDrawable drawableForInstantDisplay = new BitmapDrawable(imageView.getContext().getResources(), bitmapForInstantDisplay);
                options = getAnimNoResetOptions()
                    .showImageOnLoading(drawableForInstantDisplay)
                    .showImageOnFail(drawableForInstantDisplay)
                    .showImageForEmptyUri(drawableForInstantDisplay)
                    .build();
            } else if (defaultDrawableId > 0) {
                // A drawable id of zero or less means no placeholder.
                options = getAnimNoResetOptions()
                    .showImageOnLoading(defaultDrawableId)
                    .showImageOnFail(defaultDrawableId)
                    .showImageForEmptyUri(defaultDrawableId)
                    .build();
            } else {
                options = noAnimNoResetOptions;
            }
        } else {
            // Circular images never fade in.
            if (animate && !(imageView instanceof CircularImage)) {
                if (bitmapForInstantDisplay != null) {
                    BitmapDrawable drawableForInstantDisplay = new BitmapDrawable(imageView.getContext().getResources(), bitmapForInstantDisplay);
                    // With reset enabled and no loading image, the view goes blank while loading;
                    // the instant bitmap only comes back if the load fails.
                    options = getDefaultDisplayOptionsBuilder()
                        .showImageOnFail(drawableForInstantDisplay)
                        .build();
                } else if (defaultDrawableId > 0) {
                    options = getDefaultDisplayOptionsBuilder()
                        .showImageOnFail(defaultDrawableId)
                        .showImageForEmptyUri(defaultDrawableId)
                        .build();
                } else {
                    options = defaultOptions;
                }
            } else {
                if (bitmapForInstantDisplay != null) {
                    BitmapDrawable drawableForInstantDisplay = new BitmapDrawable(imageView.getContext().getResources(), bitmapForInstantDisplay);
                    options = getNoAnimOptions()
                        .showImageOnFail(drawableForInstantDisplay)
                        .build();
                } else if (defaultDrawableId > 0) {
                    options = getNoAnimOptions()
                        .showImageOnFail(defaultDrawableId)
                        .showImageForEmptyUri(defaultDrawableId)
                        .build();
                } else {
                    options = noAnimOptions;
                }
            }
        }

        setDrawableOnImageView(imageView, url, requiredWidth, requiredHeight, defaultDrawableId, bitmapForInstantDisplay, noAnim, listener, options);
    }

    public void setDrawableOnImageView(ImageView imageView, String url, int defaultDrawableId, Bitmap bitmapForInstantDisplay, HttpImageListenerPool.OnDrawListener listener, DisplayImageOptions options) {
        setDrawableOnImageView(imageView, url, 0, 0, defaultDrawableId, bitmapForInstantDisplay, false, listener, options);
    }

    public void setDrawableOnImageView(final ImageView imageView, final String url, int requiredWidth, int requiredHeight, final int defaultDrawableId, Bitmap bitmapForInstantDisplay, boolean noAnim, final HttpImageListenerPool.OnDrawListener listener, DisplayImageOptions options) {
        // Both the loader task and any earlier cache-lookup subscription are stopped first, so a
        // slower earlier request cannot overwrite the image for this URL.
        UilHolder.instance.cancelDisplayTask(imageView);
        Object tag = imageView.getTag(R.id.image_subs);
        if (tag instanceof Disposable) {
            // The tag is cleared before disposing, so nothing else sees the stale subscription.
            imageView.setTag(R.id.image_subs, null);
            ((Disposable)tag).dispose();
        }

        if (url != null) {
            boolean skipToDefaultHandling = false;

            // The text after this prefix is parsed as a resource id and set straight away. If
            // parsing or setting fails, the default background is shown. The listener still fires,
            // and the URL tag is not updated on this path.
            if(url.startsWith("internal_resource://")) {
                skipToDefaultHandling = true;
                try{
                    int resId = Integer.parseInt(url.replace("internal_resource://", ""));
                    imageView.setImageResource(resId);
                } catch (Exception e) {
                    imageView.setImageResource(R.drawable.default_image_background);
                }
                if (listener != null) {
                    listener.onDraw(imageView);
                }
            }

            if(skipToDefaultHandling) {
                return;
            }

            // Recorded before going async, so both the io step and the main-thread step can tell
            // whether the view was rebound in between.
            imageView.setTag(R.id.previous_image_url_tag, url);
            // Shared by the io callable and the main-thread subscriber. Once set, the subscriber
            // leaves the posted GIF alone.
            final AtomicBoolean gifHandled = new AtomicBoolean(false);
            // The subscription itself is stored on the view so the next bind, at the top of this
            // method, can dispose of it.
            imageView.setTag(R.id.image_subs, Observable.fromCallable(() -> {
                // A URL counts as a local GIF when "http" appears nowhere in it, ignoring case,
                // and its MIME type is image/gif.
                boolean isLocalGif = !url.toLowerCase().contains("http") && "image/gif".equalsIgnoreCase(ImageUtils.getImageMimeType(url));
                // the view has been bound to another url meanwhile
                if (!url.equals(imageView.getTag(R.id.previous_image_url_tag))) {
                    return Optional.empty();
                }
                boolean isCachedDisplayHandledGif = false;
                if (isLocalGif) {
                    File f = new File(url.replace(FILE, ""));
                    if (f.exists()) {
                        try {
                            GifDrawable gifDrawable = new GifDrawableBuilder().from(f).build();
                            // Posted because the drawable must be set on the main thread, while
                            // this code runs on an io thread.
                            imageView.post(() -> imageView.setImageDrawable(gifDrawable));
                            // Disposes this view's own lookup subscription if already stored; the
                            // main-thread callback also checks gifHandled and cannot replace the gif.
                            Object tag1 = imageView.getTag(R.id.image_subs);
                            if(tag1 instanceof Disposable) {
                                ((Disposable)tag1).dispose();
                            }
                            Logger.debug("url : %s handled as gif", url);
                            isCachedDisplayHandledGif = true;
                        } catch (IOException e) {}
                    }
                }

                // A failed GIF decode leaves the flag false and falls through to the normal cache
                // lookup.
                if (isCachedDisplayHandledGif) {
                    gifHandled.set(true);
                    return Optional.empty();
                }
                Bitmap diskCacheBitmap = null;
                // Profile photos and stickers also check the disk cache and decode the file here
                // on the io thread. Other views use the memory cache only and leave disk hits to
                // the loader.
                if (!(imageView instanceof CacheableProfilePhoto) && !(imageView instanceof StickerView)) {
                    diskCacheBitmap = getMemCachedBitmap(url);
                } else {
                    diskCacheBitmap = getCachedBitmapEvenInDisk(url);
                }
                // Wrapped in an Optional because RxJava 2 does not allow fromCallable to emit
                // null; an empty Optional stands for a cache miss.
                return Optional.ofNullable(diskCacheBitmap);
            }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(optBitmap -> {
                    Bitmap diskCacheBitmap = optBitmap.isPresent() ? (Bitmap) optBitmap.get() : null;

                    // Checked again on the main thread, because the view may have been rebound
                    // while the io step ran.
                    if (!url.equals(imageView.getTag(R.id.previous_image_url_tag))) {
                        return;
                    }
                    if (gifHandled.get()) {
                        return;
                    }
                    boolean fieldSet = false;
                    if (diskCacheBitmap != null) {
                        fieldSet = true;
                        // The bitmap is set only when the view is not already showing this same
                        // Bitmap instance, which avoids a needless redraw.
                        if (!(imageView.getDrawable() instanceof BitmapDrawable) || ((BitmapDrawable)imageView.getDrawable()).getBitmap() != diskCacheBitmap) {
                            imageView.setImageBitmap(diskCacheBitmap);
                        }
                        if(listener != null) {
                            listener.onDraw(imageView);
                        }
                    }
                    if (!fieldSet) {
                        // On a miss the loader fetches from memory, disk or network using the
                        // chosen options, with absolute file paths turned into file URIs. The
                        // listener fires only when loading completes, not when it fails.
                        UilHolder.instance.displayImage(
                            appendFileSchemeIfNeed(url),
                            imageView,
                            options,
                            listener != null ?
                                new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingComplete(String str, View view, Bitmap bitmap){
                                        listener.onDraw(imageView);
                                    }} :
                                null);
                    }
                }, ErrorRetry.logError));
        } else if (bitmapForInstantDisplay != null) {
            // With no URL, the fallbacks in order are the instant bitmap, then the default
            // drawable, then an empty view.
            imageView.setImageBitmap(bitmapForInstantDisplay);
        } else if (defaultDrawableId > 0) {
            try {
                imageView.setImageResource(defaultDrawableId);
            } catch (OutOfMemoryError e) {
                Logger.warn("Caught OutOfMemoryError while attempting to populate default drawable");
                CrashHandler.install();
                imageView.setImageDrawable(null);
                HttpImageListenerPool.setImageTag(imageView, null);
            }
        } else {
            imageView.setImageDrawable(null);
        }
    }

    public static String appendFileSchemeIfNeed(String url) {
        if (url.startsWith("/") && new File(url).exists()) {
            // absolute paths of existing files are loaded as file:// URIs
            url = FILE + url;
        }
        return url;
    }

    @Override
    public void setNativeBitmapOnImageView(NativeImageView nativeImageView, String url, boolean noAnim) {
        // This boolean is passed on in the resetImage position of the full method.
        setNativeBitmapOnImageView(nativeImageView, url, 0, null, null, false, null, noAnim);
    }

    @Override
    public void setNativeBitmapOnImageView(NativeImageView nativeImageView, String url) {
        setNativeBitmapOnImageView(nativeImageView, url, 0, null, null, false, null, true);
    }

    public void setNativeBitmapOnImageView(NativeImageView nativeImageView, String url, int defaultDrawableId) {
        setNativeBitmapOnImageView(nativeImageView, url, defaultDrawableId, null, null, false, null, true);
    }

    public void setNativeBitmapOnImageView(NativeImageView nativeImageView, String url, int defaultDrawableId, Bitmap bitmap) {
        setNativeBitmapOnImageView(nativeImageView, url, defaultDrawableId, bitmap, null, false, null, true);
    }

    @Override
    public void setNativeBitmapOnImageView(NativeImageView nativeImageView, String url, int defaultDrawableId, NativeBitmapLruCache.NativeBitmap<String> nativeBitmapForInstantDisplay) {
        setNativeBitmapOnImageView(nativeImageView, url, defaultDrawableId, null, nativeBitmapForInstantDisplay, false, null, true);
    }

    public void setNativeBitmapOnImageView(NativeImageView nativeImageView, String url, int defaultDrawableId, HttpNativeImageListenerPool.OnDrawListener listener) {
        setNativeBitmapOnImageView(nativeImageView, url, defaultDrawableId, null, null, false, listener, true);
    }

    /**
     * Follows the same flow as the ImageView version, but acts on the native view's activated
     * inner ImageView and reports to a native listener. It does not build options per call; it
     * chooses among the shared ones using resetImage and CircularImage. The native instant bitmap
     * is used only when the URL is null.
     */
    @Override
    public void setNativeBitmapOnImageView(final NativeImageView nativeImageView, final String url, int defaultDrawableId, Bitmap bitmapForInstantDisplay, NativeBitmapLruCache.NativeBitmap<String> nativeBitmapForInstantDisplay, boolean noAnim, HttpNativeImageListenerPool.OnDrawListener listener, boolean resetImage) {
        // All tags, cancellation and loads below target this inner view, not the wrapper.
        ImageView imageView = nativeImageView.getActivatedImageView();

        UilHolder.instance.cancelDisplayTask(imageView);
        Object tag = imageView.getTag(R.id.image_subs);
        if (tag instanceof Disposable) {
            imageView.setTag(R.id.image_subs, null);
            ((Disposable)tag).dispose();
        }

        if (url != null) {
            boolean skipToDefaultHandling = false;

            if(url.startsWith("internal_resource://")) {
                skipToDefaultHandling = true;
                try{
                    int resId = Integer.parseInt(url.replace("internal_resource://", ""));
                    imageView.setImageResource(resId);
                } catch (Exception e) {
                    imageView.setImageResource(R.drawable.default_image_background);
                }
                if (listener != null) {
                    listener.onDraw(nativeImageView);
                }
            }

            if(skipToDefaultHandling) return;

            imageView.setTag(R.id.previous_image_url_tag, url);

            final AtomicBoolean gifHandled = new AtomicBoolean(false);
            imageView.setTag(R.id.image_subs, Observable.fromCallable(() -> {
                // the view has been bound to another url meanwhile
                if (!url.equals(imageView.getTag(R.id.previous_image_url_tag))) {
                    return Optional.empty();
                }
                boolean isCachedDisplayHandledGif = false;
                // Uses the same local-GIF test as the ImageView version.
                if (!url.toLowerCase().contains("http") && "image/gif".equalsIgnoreCase(ImageUtils.getImageMimeType(url))) {
                    File f = new File(url.replace(FILE, ""));
                    if (f.exists()) {
                        try {
                            GifDrawable gifDrawable = new GifDrawableBuilder().from(f).build();
                            imageView.post(() -> imageView.setImageDrawable(gifDrawable));
                            Object tag1 = imageView.getTag(R.id.image_subs);
                            if(tag1 instanceof Disposable) {
                                ((Disposable)tag1).dispose();
                            }
                            Logger.debug("url : %s handled as gif", url);
                            isCachedDisplayHandledGif = true;
                        } catch (IOException e) {
                        }
                    }
                }

                if (isCachedDisplayHandledGif) {
                    gifHandled.set(true);
                    return Optional.empty();
                }

                Bitmap diskCacheBitmap = null;
                if (!(imageView instanceof CacheableProfilePhoto) && !(imageView instanceof StickerView)) {
                    diskCacheBitmap = getMemCachedBitmap(url);
                } else {
                    diskCacheBitmap = getCachedBitmapEvenInDisk(url);
                }
                return Optional.ofNullable(diskCacheBitmap);
            }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(optBitmap -> {
                    Bitmap diskCacheBitmap = optBitmap.isPresent() ? (Bitmap) optBitmap.get() : null;
                    if (!url.equals(imageView.getTag(R.id.previous_image_url_tag))) {
                        return;
                    }
                    if (gifHandled.get()) {
                        return;
                    }
                    boolean fieldSet = false;
                    if (diskCacheBitmap != null) {
                        fieldSet = true;
                        if (!(imageView.getDrawable() instanceof BitmapDrawable) || ((BitmapDrawable)imageView.getDrawable()).getBitmap() != diskCacheBitmap) {
                            imageView.setImageBitmap(diskCacheBitmap);
                        }
                        if(listener != null) {
                            // The listener is given the wrapper view, not the inner ImageView that
                            // was drawn into.
                            listener.onDraw(nativeImageView);
                        }
                    }

                    if (!fieldSet) {
                        SimpleImageLoadingListener deprecatedNestedListener = null;
                        if (listener != null) {
                            deprecatedNestedListener = new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String str, View view, Bitmap bitmap) {
                                    listener.onDraw(nativeImageView);
                                }
                            };
                        }

                        String appUrl = appendFileSchemeIfNeed(url);
                        // If resetImage is false, the current image stays while loading. Circular
                        // views load without a fade. Otherwise the configuration's default options
                        // apply, which fade in and reset the view.
                        if (!resetImage) {
                            UilHolder.instance.displayImage(appUrl, imageView, noAnimNoResetOptions, deprecatedNestedListener);
                        } else if (imageView instanceof CircularImage) {
                            UilHolder.instance.displayImage(appUrl, imageView, noAnimOptions, deprecatedNestedListener);
                        } else {
                            UilHolder.instance.displayImage(appUrl, imageView, deprecatedNestedListener);
                        }
                    }
                }, ErrorRetry.logError));
        } else if (bitmapForInstantDisplay != null) {
            imageView.setImageBitmap(bitmapForInstantDisplay);
        } else if (nativeBitmapForInstantDisplay != null) {
            // Used only when no plain instant bitmap was given.
            imageView.setImageBitmap(nativeBitmapForInstantDisplay.getBitmap());
        } else if (defaultDrawableId > 0) {
            try {
                imageView.setImageResource(defaultDrawableId);
            } catch (OutOfMemoryError e) {
                Logger.warn("Caught OutOfMemoryError while attempting to populate default drawable");
                CrashHandler.install();
                imageView.setImageDrawable(null);
                HttpImageListenerPool.setImageTag(imageView, null);
            }
        } else {
            imageView.setImageDrawable(null);
        }
    }

    /**
     * Checks memory first and returns the first cached size found for the URI. Otherwise it
     * decodes the disk-cache file at full size without subsampling, on the calling thread. It
     * returns null when neither cache has the URI.
     */
    public static Bitmap getCachedBitmapEvenInDisk(String url) {
        List<Bitmap> bmps = MemoryCacheUtils.findCachedBitmapsForImageUri(url, UilHolder.instance.getMemoryCache());
        if (bmps != null && bmps.size() > 0) {
            return bmps.get(0);
        }

        File file = DiskCacheUtils.findInCache(url, UilHolder.instance.getDiskCache());
        if (file != null && file.exists()) {
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        }
        return null;
    }

    /**
     * Memory only, so it never touches disk and is cheap to call for every bind.
     */
    public static Bitmap getMemCachedBitmap(String url) {
        List<Bitmap> bmps = MemoryCacheUtils.findCachedBitmapsForImageUri(url, UilHolder.instance.getMemoryCache());
        if (bmps != null && bmps.size() > 0) {
            return bmps.get(0);
        }
        return null;
    }

    /**
     * The key adds the bitmap's width and height to the URI in the loader's memory-key format, so
     * getMemCachedBitmap can find it by URI. The result is whatever the memory cache's put
     * reports.
     */
    public boolean putBitmapToCache(String key, Bitmap bitmap) {
        return UilHolder.instance.getMemoryCache().put(MemoryCacheUtils.generateKey(key, new ImageSize(bitmap.getWidth(), bitmap.getHeight())), bitmap);
    }

    public DiskCache getDiskCache() {
        return UilHolder.instance.getDiskCache();
    }

    /**
     * Empties only the memory cache; files in the disk cache stay.
     */
    public void clear() {
        if (UilHolder.instance.getMemoryCache() != null) {
            UilHolder.instance.getMemoryCache().clear();
        }
    }

    @Override
    public void loadImage(ImageView imageView, String path, int resId, int maxSize) {
        // Passes only the view and path on, so the call behaves like the two-argument overload.
        setDrawableOnImageView(imageView, path);
    }
}
