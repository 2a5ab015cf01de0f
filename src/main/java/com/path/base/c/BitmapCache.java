/*
 * Loads bitmaps for views of type T, keyed by URL or, when there is no URL, by the default
 * resource ID as a string. load registers each view under its key, shows a memory-cached bitmap at
 * once, and otherwise shows the default placeholder and queues an ImageTask off the main thread.
 * Fetched URLs come back through the cache listener into submitUrl, which runs pooled
 * ImageProcessTask objects on a shared executor. Every result reaches views through display, and
 * takeWaiting hands out the views registered for a key. All access to waitingViews goes through
 * lock, and clearing active stops further work.
 */
package com.path.base.c;

import android.content.Context;
import android.graphics.Bitmap;

import com.path.base.App;
import com.path.base.pools.HttpImageListenerPool;
import com.path.base.pools.ImageTag;
import com.path.base.util.ThreadUtil;
import com.path.base.util.network.HttpDiskCache;
import com.path.base.util.network.HttpDiskCache.BitmapHttpCacheListener;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.common.util.Logger;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class BitmapCache<T> {
    /**
     * One fixed thread pool shared by every BitmapCache instance and sized by
     * PerfAnalyzer.getConcurrentGraphicsCount(); both submitUrl and submitDefault run their tasks
     * here.
     */
    private static final Executor executor = Executors.newFixedThreadPool(PerfAnalyzer.getConcurrentGraphicsCount());
    /**
     * Read by load, ImageTask and the cache listener; once it is false, new loads are refused and
     * running ImageTasks return early.
     */
    boolean active = true;
    final Context context = App.getInstance();
    /**
     * Maps each request key to weak references of the views waiting for it, so a waiting view can
     * still be garbage collected; guarded by lock.
     */
    private final Map<String, List<WeakReference<T /*view*/>>> waitingViews = new HashMap<String, List<WeakReference<T>>>();
    private final ImageTaskPool imageTaskPool;
    private final ImageTaskHost resourceTaskPool;
    private final NotifyTaskPool bitmapTaskPool;
    final Object lock = new Object();
    final BitmapHttpCacheListener cacheListener;

    public BitmapCache() {
        // The 10 and 15 are each pool's high watermark and maximum, as ImageTaskPool and
        // ImageTaskHost name their constructor parameters.
        this.imageTaskPool = new ImageTaskPool(this, 10, 15);
        this.resourceTaskPool = new ImageTaskHost(this, 10, 15);
        this.bitmapTaskPool = new NotifyTaskPool(this, 10, 15);

        cacheListener = new ImageLoaderCacheListener(this);
    }

    public void destroy() {
        // Set before the views are cleared, so ImageTasks already running see the cache as
        // inactive at their next check and stop.
        active = false;
        synchronized (lock) {
            waitingViews.clear();
        }
    }

    public void load(T view, String url, int defaultResource, boolean forceRefresh, HttpImageListenerPool.OnDrawListener listener) {
        if (!active) {
            Logger.warn("Image processor has been destroyed. Not drawing.");
            return;
        }

        // With debug logging on, a non-null listener fails fast; with it off, the listener is
        // ignored.
        if (listener != null && Logger.isDebugEnabled()) {
            throw new RuntimeException("on draw listener is NOT supported in http image processor");
        }

        // no point loading if we won't have any drawable to show at the end
        if (url == null && defaultResource < 0) {
            if (Logger.isDebugEnabled()) {
                Logger.warn("Image URL is null and default drawable resource ID [%s] is invalid. Not drawing.", Integer.toHexString(defaultResource));
            }
            return;
        }
        // Example: url null and defaultResource 42 give the key "42", so every load of that
        // placeholder shares one waiting list and one cache entry.
        String defaultResourceKey = Integer.toString(defaultResource);
        String pendingReference = url != null ? url : defaultResourceKey;
        ImageTag request = new ImageTag();
        request.url = pendingReference;
        if (!isRequestValid(view, request)) {
            return;
        }

        boolean retry;
        synchronized (lock) {
            // A task is queued when no load is pending for this key, or when forceRefresh
            // is true.
            retry = !waitingViews.containsKey(pendingReference) || forceRefresh;
            // registerView takes the same lock again, and Java monitors are reentrant, so the
            // check and the registration are atomic; onRequestStart also runs with lock held on
            // this path.
            registerView(view, request);
        }
        // On a memory hit the bitmap is shown as final and no task is queued, whatever retry or
        // forceRefresh say.
        Bitmap cachedBitmap = HttpDiskCache.getInstance().getBitmapFromMemoryCache(pendingReference, getCacheKey());
        if (cachedBitmap != null) {
            display(cachedBitmap, true, request);
        } else {
            // Final only when there is neither a URL nor a positive default: url null with
            // defaultResource 0 shows null as the final image and queues nothing, while url null
            // with a positive resource is not final, so the task still loads the resource.
            boolean isFinal = url == null && defaultResource == 0;
            Bitmap tempBitmap = null;
            // Only the memory cache is checked here; tempBitmap stays null on a miss or when
            // defaultResource is 0.
            if (defaultResource > 0) {
                tempBitmap = HttpDiskCache.getInstance().getBitmapFromMemoryCache(defaultResourceKey, getCacheKey());
            }
            display(tempBitmap, isFinal, request);
            if (retry && !isFinal) {
                // The pooled ImageTask loads the default and then the URL from the disk cache.
                ThreadUtil.runOffMainThread(((ImageTask) imageTaskPool.get()).setup(url, defaultResource, defaultResourceKey, request));
            }
        }
    }

    /**
     * Subclass gate that runs before any registration; returning false drops the load without
     * showing anything.
     */
    protected abstract boolean isRequestValid(T view, ImageTag request);

    /**
     * Passed alongside the URL or resource key to every HttpDiskCache lookup made here and in
     * ImageTask.
     */
    protected abstract String getCacheKey();

    /**
     * Called by the cache listener once a URL fetch completes.
     */
    void submitUrl(String url) {
        executor.execute(((ImageProcessTask) resourceTaskPool.get()).withUrl(url));
    }

    void submitDefault(ImageTag request, int defaultResourceId, String key, boolean isFinal) {
        executor.execute(((ImageProcessTask) resourceTaskPool.get()).withRequest(request, defaultResourceId, key, isFinal));
    }

    /**
     * Hands the bitmap to a pooled NotifyTask posted through ThreadUtil.post2; a null bitmap is
     * passed on too, as an empty or failed result.
     */
    void display(Bitmap bitmap, boolean isFinal, ImageTag request) {
        ThreadUtil.post2(((NotifyTask) bitmapTaskPool.get()).init(bitmap, isFinal, request));
    }

    protected abstract void onRequestStart(T view, ImageTag request);

    protected abstract void onBitmapLoaded(Bitmap bitmap, boolean isFinal, T view, ImageTag request);

    /**
     * Duplicates are kept: loading the same view twice for one key adds two references.
     */
    private void registerView(T view, ImageTag request) {
        synchronized (lock) {
            List<WeakReference<T>> views = waitingViews.get(request.url);
            if (views == null) {
                views = new LinkedList<WeakReference<T>>();
                waitingViews.put(request.url, views);
            }
            views.add(new WeakReference<T>(view));
        }
        onRequestStart(view, request);
    }

    /**
     * With pop true the key's list is removed and handed over; with pop false the live list stays
     * registered and is returned as is. An unknown key yields an immutable empty list.
     */
    List<WeakReference<T>> takeWaiting(String url, boolean pop) {
        List<WeakReference<T>> views;
        synchronized (lock) {
            views = pop ? waitingViews.remove(url) : waitingViews.get(url);
            if (views == null) {
                views = Collections.emptyList();
            }
        }
        return views;
    }

    protected abstract Bitmap processBitmap(String url, Bitmap source);

    /**
     * Drops the views still waiting for their bitmaps, as destroy does, but the cache stays active
     * for later loads.
     */
    public void clear() {
        synchronized (lock) {
            waitingViews.clear();
        }
    }
}
