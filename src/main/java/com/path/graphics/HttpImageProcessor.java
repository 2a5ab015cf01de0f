/*
 * Loads images for arbitrary targets by key, where the key is the URL or, when there is no URL,
 * the default drawable resource ID as a decimal string. load registers each target weakly under
 * its key in targetsByUrl, renders any memory-cached bitmap at once and otherwise starts a pooled
 * DownloadRunner on a background thread. DownloadRunner reads the disk cache or requests an
 * asynchronous download, and that download's CacheListener and the drawable fallback path both
 * hand off to a ProcessRunner on the shared executor, which calls transform and caches the result.
 * Results reach targets through a RenderRunner on the UI thread, and all map access happens under
 * lock.
 */
package com.path.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.path.MyApplication;
import com.path.base.App;
import com.path.base.pools.BaseObjectPool;
import com.path.base.pools.HttpImageListenerPool;
import com.path.base.util.ThreadUtil;
import com.path.util.network.HttpDiskCache;
import com.path.util.performance.PerfAnalyzer;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import roboguice.util.Ln;

public abstract class HttpImageProcessor<T> {
    /**
     * Static, so this fixed-size pool for ProcessRunner work is shared by every processor
     * instance; downloads instead go through ThreadUtil.runInBackground.
     */
    private static final Executor executor = Executors.newFixedThreadPool(PerfAnalyzer.getConcurrentGraphics());

    final Context context = MyApplication.getInstance().getApplicationContext();
    final HttpDiskCache httpDiskCache = App.get(HttpDiskCache.class);
    /**
     * Each key maps to the targets waiting for it, held weakly so a pending load does not keep a
     * target alive. A list is removed when a render with clearTargets true runs for its key, which
     * also lets the next load for that key start a new download.
     */
    private final Map<String, List<WeakReference<T>>> targetsByUrl = new HashMap<>();

    private final DownloadRunnerPool downloadPool;
    private final ProcessRunnerPool processPool;
    private final RenderRunnerPool renderPool;

    /**
     * Guards targetsByUrl; RenderRunner holds it across both taking a list and delivering from it,
     * so registrations cannot change mid-delivery.
     */
    final Object lock = new Object();
    final HttpDiskCache.BitmapHttpCacheListener cacheListener = new CacheListener(this);
    /**
     * Checked by the runners and the cache listener at several points so pending work stops after
     * destroy.
     */
    boolean active = true;

    public HttpImageProcessor() {
        downloadPool = new DownloadRunnerPool(this, 10, 15);
        processPool = new ProcessRunnerPool(this, 10, 15);
        renderPool = new RenderRunnerPool(this, 10, 15);
    }

    /**
     * Nothing sets active back to true, so after this every load call only logs a warning;
     * clearing the map drops every registered target reference.
     */
    public void destroy() {
        active = false;
        synchronized (lock) {
            targetsByUrl.clear();
        }
    }

    /**
     * For a new key: register the target, show a memory hit, or else show the fallback and start a
     * download only if this is the first request. Example: url null and defaultDrawableResId 42
     * give key "42"; on a memory miss the fallback render with clearState false shows null, since
     * it is the same lookup, and a DownloadRunner configured with (null, 42, "42") then resolves
     * resource 42.
     */
    public void load(@Nonnull T target, @Nullable String url, int defaultDrawableResId,
                     boolean notifyIfAlreadyLoaded, @Nullable HttpImageListenerPool.OnDrawListener drawListener) {
        if (!active) {
            Ln.w("Image processor has been destroyed. Not drawing.");
            return;
        }
        // In debug builds a draw listener is an error; otherwise it is ignored.
        if (drawListener != null && Ln.isDebugEnabled()) {
            throw new RuntimeException("on draw listener is NOT supported in http image processor");
        }

        // A null URL with resource 0 still passes and clears the target; only negative IDs are
        // rejected here.
        if (url == null && defaultDrawableResId < 0) {
            if (Ln.isDebugEnabled()) {
                Ln.w("Image URL is null and default drawable resource ID [%s] is invalid. Not drawing.", Integer.toHexString(defaultDrawableResId));
            }
            return;
        }

        // The resource ID as text is the cache key of the transformed default drawable and the
        // target key when url is null.
        String cacheUrl = Integer.toString(defaultDrawableResId);
        String key = url != null ? url : cacheUrl;
        if (! needsLoad(key, target)) {
            return;    // target already shows this key
        }

        boolean sendLoadingMessage;
        synchronized (lock) {
            // A download starts for a key that is not registered yet, or for a registered key
            // when notifyIfAlreadyLoaded is set.
            sendLoadingMessage = (! targetsByUrl.containsKey(key)) ||
                    (targetsByUrl.containsKey(key) && notifyIfAlreadyLoaded);
            // register also calls markLoading, so the target records key as its newest request
            // even when it only joins an existing list and no new download starts.
            register(key, target);
        }

        // Memory hit: clearState true delivers to every target waiting on the key and removes the
        // list.
        Bitmap cachedImage = httpDiskCache.getFromMemory(key, getCacheName());
        if (cachedImage != null) {
            scheduleRender(key, cachedImage, true);
            return;
        }

        // True only for url null and resource 0: there is nothing to load, so the null render
        // below, with clearState true, clears the target and the list.
        boolean isDefaultImage = url == null && defaultDrawableResId == 0;
        // Otherwise the fallback is shown meanwhile with clearState false, so targets stay
        // registered for the real image; the bitmap is null when the fallback is not in memory.
        scheduleRender(key, defaultDrawableResId > 0 ? httpDiskCache.getFromMemory(cacheUrl, getCacheName()) : null, isDefaultImage);
        // Later requests for a key already being loaded only join its list, unless
        // notifyIfAlreadyLoaded forces another DownloadRunner.
        if (! isDefaultImage && sendLoadingMessage) {
            ThreadUtil.runInBackground(
                    downloadPool.acquire().configure(url, defaultDrawableResId, cacheUrl));
        }
    }

    /**
     * Called by CacheListener after a download completes; the key doubles as the URL, see
     * ProcessRunner.forKey.
     */
    final void queueProcess(@Nonnull String key) {
        executor.execute(processPool.acquire().forKey(key));
    }

    private void scheduleProcess(@Nonnull String key, int resId, @Nullable String resUrl, boolean notifyTargets) {
        executor.execute(processPool.acquire().forDrawable(key, resId, resUrl, notifyTargets));
    }

    /**
     * Renders always go to the UI thread, so deliver runs there.
     */
    private void scheduleRender(String targetKey, @Nullable Bitmap image, boolean clearState) {
        ThreadUtil.runOnUiThread(renderPool.acquire().forBitmap(targetKey, image, clearState));
    }

    /**
     * Targets are not deduplicated: the same target can be listed twice under a key, and each
     * entry gets its own deliver call.
     */
    private void register(final String cacheRequestKey, T target) {
        synchronized (lock) {
            List<WeakReference<T>> targets = targetsByUrl.get(cacheRequestKey);
            if (targets == null) {
                targets = new LinkedList<>();
                targetsByUrl.put(cacheRequestKey, targets);
            }
            targets.add(new WeakReference<>(target));
        }
        markLoading(cacheRequestKey, target);
    }

    /**
     * With clear false the stored list itself is returned, so callers must iterate it while
     * holding lock, as RenderRunner does; a missing key yields an immutable empty list.
     */
    final List<WeakReference<T>> takeTargets(String key, boolean clear) {
        synchronized (lock) {
            List<WeakReference<T>> targets = clear ? targetsByUrl.remove(key) : targetsByUrl.get(key);
            if (targets == null) {
                return Collections.emptyList();
            }
            return targets;
        }
    }

    /**
     * Hooks for the target type: needsLoad returning false makes load skip the target, markLoading
     * records a new request, transform runs on the executor to make the bitmap that is cached and
     * shown, deliver applies a result on the UI thread, and getCacheName names the cache for
     * transformed images.
     */
    protected abstract boolean needsLoad(@Nonnull String key, @Nonnull T target);
    protected abstract void markLoading(@Nonnull String key, @Nonnull T target);
    protected abstract @Nullable Bitmap transform(@Nonnull String key, @Nonnull Bitmap image);
    protected abstract void deliver(@Nonnull String key, @Nullable Bitmap image, boolean clearState, @Nonnull T target);
    protected abstract String getCacheName();

    /**
     * Receives completed asynchronous downloads from HttpDiskCache and forwards each to processing
     * while the processor is active.
     */
    static class CacheListener implements HttpDiskCache.BitmapHttpCacheListener {
        final HttpImageProcessor processor;
        CacheListener(HttpImageProcessor processor) {
            this.processor = processor;
        }

        @Override
        public void onBitmapLoaded(String discHttpCacheKey, @Nullable String imageUrl, @Nullable Bitmap image) {
            if (processor.active) {
                processor.queueProcess(discHttpCacheKey);
            }
        }

        @Override
        public boolean accept(String discHttpCacheKey, @Nullable String imageUrl) {
            return processor.active;
        }
    }

    /**
     * Creates DownloadRunners for the pool; the processor reference lets each runner reach the
     * cache and render scheduling.
     */
    static class DownloadRunnerPool extends BaseObjectPool<DownloadRunner> {
        final HttpImageProcessor processor;

        protected DownloadRunner createNew(BaseObjectPool<DownloadRunner> pool) {
            return newRunner(pool);
        }

        public DownloadRunnerPool(HttpImageProcessor p, int preBlocks, int maxBlocks) {
            super(preBlocks, maxBlocks);
            this.processor = p;
        }

        protected DownloadRunner newRunner(BaseObjectPool<DownloadRunner> pool) {
            return new DownloadRunner(this, pool);
        }

    }

    /**
     * Serves one load request: first the default drawable if there is one, then the URL image from
     * disk or network; cleanup clears the fields for reuse.
     */
    public static class DownloadRunner extends BaseObjectPool.Poolable<DownloadRunner> implements Runnable {
        final DownloadRunnerPool pool;

        private String url;
        private int defaultResId;
        private String fallbackUrl;

        protected DownloadRunner(DownloadRunnerPool downloadRunnerPool, BaseObjectPool<DownloadRunner> pool) {
            super(downloadRunnerPool, pool);
            this.pool = downloadRunnerPool;
        }

        public DownloadRunner configure(String url, int defaultResId, String fallbackUrl) {
            this.url = url;
            this.defaultResId = defaultResId;
            this.fallbackUrl = fallbackUrl;
            return this;
        }

        @Override
        protected void cleanup() {
            url = null;
            defaultResId = 0;
            fallbackUrl = null;
        }

        @Override
        public void run() {
            try {
                if (! pool.processor.active) {
                    return;
                }

                // fallback
                if (defaultResId > 0) {
                    try {
                        Bitmap fallbackImage = pool.processor.httpDiskCache.getBitmap(fallbackUrl, pool.processor.getCacheName());
                        if (! pool.processor.active) {
                            return;
                        }

                        // With a URL the fallback is only a placeholder, so targets stay
                        // registered for the real image; without one it is the final result and
                        // the render clears the list.
                        boolean notifyTargets = (url == null);
                        String key = url != null ? url : fallbackUrl;
                        if (fallbackImage != null) {
                            pool.processor.scheduleRender(key, fallbackImage, notifyTargets);
                        } else {
                            // Not cached yet: a ProcessRunner decodes and transforms the resource,
                            // caches it under fallbackUrl and renders it with the same notify
                            // flag.
                            pool.processor.scheduleProcess(key, defaultResId, fallbackUrl, notifyTargets);
                        }
                    } catch (Throwable exc) {
                        if (Ln.isDebugEnabled()) {
                            Ln.e(exc, "Unable to process default image resource %s for URL %s", Integer.toHexString(defaultResId), url);
                        }
                        // With a null URL this clears the targets stored under fallbackUrl.
                        pool.processor.scheduleRender(url != null ? url : fallbackUrl, null, url == null);
                    }
                }

                // requested image
                if (! pool.processor.active) {
                    return;
                }

                if (url == null) {
                    return;
                }

                try {
                    // Disk lookup of the transformed image under getCacheName(); a miss starts the
                    // network load, whose result returns through cacheListener and queueProcess.
                    Bitmap cachedImage = pool.processor.httpDiskCache.getBitmap(url, pool.processor.getCacheName());
                    if (pool.processor.active) {
                        if (cachedImage != null) {
                            pool.processor.scheduleRender(url, cachedImage, true);
                        } else {
                            pool.processor.httpDiskCache.loadBitmapAsync(url, null, false, pool.processor.cacheListener);
                        }
                    }
                } catch (Throwable exc) {
                    if (Ln.isDebugEnabled()) {
                        Ln.e(exc, "Unable to process image URL %s", url);
                    }
                    // A null render with clearState true removes the waiting targets and lets
                    // deliver clear them.
                    pool.processor.scheduleRender(url, null, true);
                }
            } finally {
                // Returns the runner to its pool on every exit, including the early returns.
                release();
            }
        }
    }

    static class ProcessRunnerPool extends BaseObjectPool<ProcessRunner> {
        final HttpImageProcessor processor;

        protected ProcessRunner createNew(BaseObjectPool<ProcessRunner> pool) {
            return newRunner(pool);
        }

        public ProcessRunnerPool(HttpImageProcessor p, int preBlocks, int maxBlocks) {
            super(preBlocks, maxBlocks);
            this.processor = p;
        }

        protected ProcessRunner newRunner(BaseObjectPool<ProcessRunner> pool) {
            return new ProcessRunner(this, pool);
        }

    }

    /**
     * Produces and caches a transformed bitmap on the shared executor, either for a downloaded URL
     * (forKey) or for a default resource (forDrawable).
     */
    public static class ProcessRunner extends BaseObjectPool.Poolable<ProcessRunner> implements Runnable {
        final ProcessRunnerPool pool;

        private String targetKey;
        private String url;
        private int resId;
        @Nullable private String fallbackUrl;
        private boolean notifyTargets;

        protected ProcessRunner(ProcessRunnerPool processRunnerPool, BaseObjectPool<ProcessRunner> pool) {
            super(processRunnerPool, pool);
            this.pool = processRunnerPool;
        }

        public ProcessRunner forKey(@Nonnull String targetKey) {
            // The key is also the URL, and notifyTargets is true because this is the final image.
            return setup(targetKey, targetKey, 0, null, true);
        }

        public ProcessRunner forDrawable(@Nonnull String targetKey, int resId, @Nullable String fallbackUrl, boolean notifyTargets) {
            // url stays null, so run takes the resource branch and caches the result under
            // fallbackUrl.
            return setup(targetKey, null, resId, fallbackUrl, notifyTargets);
        }

        private ProcessRunner setup(@Nonnull String targetKey, @Nullable String url, int resId, @Nullable String fallbackUrl, boolean notifyTargets) {
            this.targetKey = targetKey;
            this.url = url;
            this.resId = resId;
            this.fallbackUrl = fallbackUrl;
            this.notifyTargets = notifyTargets;

            return this;
        }

        @Override
        protected void cleanup() {
            targetKey = null;
            url = null;
            resId = 0;
            fallbackUrl = null;
            notifyTargets = false;
        }

        @Override
        public void run() {
            Bitmap processed = null;
            try {
                if (targetKey == null) {
                    throw new IllegalStateException("No target key provided.");
                }

                // Resource mode needs both a positive ID and the fallback key, which is where the
                // result is cached.
                if (resId > 0 && fallbackUrl != null) {
                    Bitmap decoded = BitmapFactory.decodeResource(pool.processor.context.getResources(), resId);
                    processed = pool.processor.transform(targetKey, decoded);

                } else if (url != null) {
                    // Reads the original with a null cache name, unlike the transformed copy the
                    // finally block stores under getCacheName().
                    Bitmap original = pool.processor.httpDiskCache.getBitmap(targetKey, null);
                    if (original == null) {
                        throw new IllegalStateException("Original image is expected to be in cache, but was not found.");
                    }

                    processed = pool.processor.transform(targetKey, original);
                } else {
                    throw new IllegalStateException("No valid drawable resource or URL provided.");
                }

            } catch (Throwable exc) {
                // Errors are logged and fall through to finally, which then renders null.
                Ln.e(exc, "Unable to process image %s", targetKey);
            } finally {
                // Example: forKey(u) caches under u; forDrawable(k, 42, "42", false) caches under
                // "42" but renders to the targets under k.
                String cacheKey = url != null ? url : fallbackUrl;
                if (processed != null) {
                    pool.processor.httpDiskCache.putBitmap(processed, cacheKey, pool.processor.getCacheName());
                }

                if (targetKey != null) {
                    // Renders even when processed is null, so waiting targets are also told of
                    // failures.
                    pool.processor.scheduleRender(targetKey, processed, notifyTargets);
                }

                release();
            }
        }
    }

    static class RenderRunnerPool extends BaseObjectPool<RenderRunner> {
        final HttpImageProcessor processor;

        protected RenderRunner createNew(BaseObjectPool<RenderRunner> pool) {
            return newRunner(pool);
        }

        public RenderRunnerPool(HttpImageProcessor p, int preBlocks, int maxBlocks) {
            super(preBlocks, maxBlocks);
            this.processor = p;
        }

        protected RenderRunner newRunner(BaseObjectPool<RenderRunner> pool) {
            return new RenderRunner(this, pool);
        }

    }

    /**
     * Runs on the UI thread and hands one result to every live target registered under targetKey.
     */
    public static class RenderRunner extends BaseObjectPool.Poolable<RenderRunner> implements Runnable {
        final RenderRunnerPool pool;

        private String targetKey;
        private Bitmap bitmap;
        private boolean clearTargets;

        protected RenderRunner(RenderRunnerPool renderRunnerPool, BaseObjectPool<RenderRunner> pool) {
            super(renderRunnerPool, pool);
            this.pool = renderRunnerPool;
        }

        public RenderRunner forBitmap(String targetKey, @Nullable Bitmap image, boolean clearTargets) {
            this.targetKey = targetKey;
            this.bitmap = image;
            this.clearTargets = clearTargets;
            return this;
        }

        @Override
        protected void cleanup() {
            targetKey = null;
            bitmap = null;
        }

        @Override
        public void run() {
            try {
                synchronized(pool.processor.lock) {
                    // Taken before the active check, so with clearTargets the list is removed even
                    // after destroy.
                    List<WeakReference<Object>> targets = pool.processor.takeTargets(targetKey, clearTargets);

                    if (! pool.processor.active) {
                        return;
                    }

                    for (WeakReference<Object> targetRef : targets) {
                        // Targets already garbage-collected are skipped.
                        Object target = targetRef.get();
                        if (target != null) {
                            // clearTargets becomes clearState, telling deliver whether this is the
                            // final image for the key.
                            pool.processor.deliver(targetKey, bitmap, clearTargets, target);
                        }
                    }
                }
            } finally {
                release();
            }
        }
    }


}
