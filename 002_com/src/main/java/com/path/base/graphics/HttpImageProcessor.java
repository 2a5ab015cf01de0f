package com.path.base.graphics;

import android.content.Context;
import android.graphics.Bitmap;

import com.path.base.App;
import com.path.base.pools.HttpImageListenerPool.OnDrawListener;
import com.path.base.pools.ImageTag;
import com.path.base.util.ThreadUtil;
import com.path.base.util.network.HttpDiskCache;
import com.path.base.util.network.HttpDiskCache$BitmapHttpCacheListener;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.common.util.Ln;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * This helper class offloads cache loading and bitmap processing to a variety of threads.
 * 
 * Extend this class and implement rendering and transformation logics to implement the image processor.
 */
public abstract class HttpImageProcessor<T> {
    /**
     * One fixed-size pool shared by every processor instance runs all processing steps. Its size
     * comes from PerfAnalyzer, not from any single processor.
     */
    private static final Executor executor = Executors.newFixedThreadPool(PerfAnalyzer.getThreadPoolSize());
    
    final HttpDiskCache httpDiskCache;
    final Context context;
    boolean active = true;
    
    /**
     * Pending targets, keyed by image URL or by the default resource id as a string. Weak
     * references let views be collected while a load is in flight. Guard every access with lock.
     */
    private final Map<String, List<WeakReference<T>>> pendingTargets = new HashMap<String, List<WeakReference<T>>>();
    /**
     * Runner pools start with 10 objects and hold at most 15. Runners must be acquired, configured
     * and then released when they finish running.
     */
    private final HttpImageProcessor$DownloadRunnerPool downloadRunnerPool = new HttpImageProcessor$DownloadRunnerPool(this, 10, 15);
    private final HttpImageProcessor$ProcessRunnerPool processRunnerPool = new HttpImageProcessor$ProcessRunnerPool(this, 10, 15);
    private final HttpImageProcessor$RenderRunnerPool renderRunnerPool = new HttpImageProcessor$RenderRunnerPool(this, 10, 15);
    final Object lock = new Object();
    
    /**
     * Stops downloads and cache-triggered processing once active is false.
     */
    final HttpDiskCache$BitmapHttpCacheListener diskCacheListener = new HttpImageProcessor$1(this);
    
    public HttpImageProcessor() {
        context = App.getContext();
        httpDiskCache = App.getInstance(HttpDiskCache.class);
    }
    
    /**
     * Bind this posted target to the key of the image it is expected to show.
     */
    protected abstract void bindTarget(T target, ImageTag tag);
    
    /**
     * New target posted on the image processor. Returning false stops the processor
     * from going any further for this target.
     */
    protected abstract boolean shouldLoad(T target, ImageTag tag);
    
    /**
     * A bitmap has been fetched and transformed (or failed, in which case it is null). Render it on the target.
     */
    protected abstract void onRender(Bitmap bitmap, boolean didDraw, T target, ImageTag tag);
    
    /**
     * Transform a source bitmap before it is cached.
     */
    protected abstract Bitmap transform(String url, Bitmap bitmap);
    
    /**
     * Cache folder used for the processed bitmaps.
     */
    protected abstract String getCacheFolder();
    
    /**
     * Entry point for a target. It registers the target under its key, posts an immediate render
     * from cache or the default, and may start a background download. The listener must be null,
     * because debug builds throw otherwise.
     */
    public void draw(T target, String url, int defaultDrawableResId, boolean maintainPending, HttpImageListenerPool.OnDrawListener listener) {
        if (!active) {
            Ln.w("Image processor has been destroyed. Not drawing.");
            return;
        }
        
        if (listener != null && Ln.isDebugEnabled())
            throw new RuntimeException("on draw listener is NOT supported in http image processor");
        
        // A null URL with a negative resource id has nothing to show. A null URL with id 0 still
        // continues and renders null.
        if (url == null && defaultDrawableResId < 0) {
            if (Ln.isDebugEnabled())
                Ln.w("Image URL is null and default drawable resource ID [%s] is invalid. Not drawing.", Integer.toHexString(defaultDrawableResId));
            
            return;
        }
        
        // Example: a resource id of 0 gives the key "0". This key is used only when url is null.
        final String defResKey = Integer.toString(defaultDrawableResId);
        final String pendingKey = url != null ? url : defResKey;
        
        final ImageTag tag = new ImageTag();
        tag.url = pendingKey;
        if (!shouldLoad(target, tag))
            return;
        
        boolean schedule;
        synchronized (lock) {
            // This works out to !maintainPending whether or not the key is already pending. With
            // maintainPending set, no download starts here.
            schedule = !pendingTargets.containsKey(pendingKey) && !maintainPending || pendingTargets.containsKey(pendingKey) && !maintainPending;
            registerTarget(target, tag);
        }
        
        // This disk cache lookup is synchronous and runs on the calling thread, before any
        // background work.
        Bitmap cached = httpDiskCache.getCachedBitmap(pendingKey, getCacheFolder());
        if (cached != null) {
            postRender(cached, true, tag);
        }
        else {
            cached = null;
            // Only true with no URL and resource id 0. In that case the null render below is final
            // and nothing is downloaded.
            boolean defaultDrawable = url == null && defaultDrawableResId == 0;
            if (defaultDrawableResId > 0)
                cached = httpDiskCache.getCachedBitmap(defResKey, getCacheFolder());
            
            // A render is always posted, even with a null bitmap. Passing defaultDrawable as
            // removePending keeps targets registered while a real image is still expected.
            postRender(cached, defaultDrawable, tag);
            
            if (schedule && !defaultDrawable) {
                HttpImageProcessor$DownloadRunnerPool$DownloadRunner runner = ((HttpImageProcessor$DownloadRunnerPool$DownloadRunner) downloadRunnerPool.acquire()).configure(url, defaultDrawableResId, defResKey, tag);
                ThreadUtil.runInBackground(runner);
            }
        }
    }
    
    /**
     * Called after the raw download lands in the disk cache. It processes the image under the
     * reported key and clears pending targets on render.
     */
    final void processFromCache(String url) {
        HttpImageProcessor$ProcessRunnerPool$ProcessRunner runner = ((HttpImageProcessor$ProcessRunnerPool$ProcessRunner) processRunnerPool.acquire()).configureForUrl(url);
        executor.execute(runner);
    }
    
    void scheduleProcess(ImageTag tag, int defaultDrawableResId, String defaultDrawableKey, boolean updateExpected) {
        HttpImageProcessor$ProcessRunnerPool$ProcessRunner runner = ((HttpImageProcessor$ProcessRunnerPool$ProcessRunner) processRunnerPool.acquire()).configure(tag, defaultDrawableResId, defaultDrawableKey, updateExpected);
        executor.execute(runner);
    }
    
    /**
     * Rendering always goes through the UI thread, via a pooled runner.
     */
    void postRender(Bitmap bitmap, boolean didDraw, ImageTag tag) {
        HttpImageProcessor$RenderRunnerPool$RenderRunner runner = ((HttpImageProcessor$RenderRunnerPool$RenderRunner) renderRunnerPool.acquire()).configure(bitmap, didDraw, tag);
        ThreadUtil.runOnUiThread(runner);
    }
    
    /**
     * The list update happens under lock. bindTarget runs after the lock is released, so
     * subclasses may do UI work there.
     */
    private void registerTarget(T target, ImageTag tag) {
        synchronized (lock) {
            List<WeakReference<T>> targets = pendingTargets.get(tag.url);
            if (targets == null) {
                targets = new LinkedList<WeakReference<T>>();
                pendingTargets.put(tag.url, targets);
            }
            targets.add(new WeakReference<T>(target));
        }
        bindTarget(target, tag);
    }
    
    /**
     * With clearExpects the entry is removed, so later renders for this key find no targets. A
     * missing key yields an empty list, never null.
     */
    final List<WeakReference<T>> takeTargets(String pendingKey, boolean clearExpects) {
        synchronized (lock) {
            List<WeakReference<T>> targets = clearExpects ? pendingTargets.remove(pendingKey) : pendingTargets.get(pendingKey);
            if (targets == null)
                targets = Collections.emptyList();
            return targets;
        }
    }
}
