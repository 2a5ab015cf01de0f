/*
 * Loads, transforms, caches and renders images for generic targets by passing each request through
 * three pooled runner stages. draw registers the target under a pending key, which is the URL or
 * else the default resource ID as a string, and first renders any processed bitmap already cached.
 * On a miss it sends a DownloadRunner to a background thread, which renders a stored bitmap, asks
 * a ProcessRunner to build the default image, or starts an HTTP download whose completion comes
 * back through diskCacheListener. ProcessRunners run on a shared fixed-size executor, store their
 * result and post a RenderRunner to the UI thread. That runner takes the key's weakly held targets
 * under lock and hands each one the bitmap through onRender.
 */
package com.path.base.graphics;
import com.path.base.pools.ImageTag;

import android.content.Context;
import android.graphics.Bitmap;

import com.path.base.App;
import com.path.base.pools.HttpImageListenerPool;
import com.path.base.util.ThreadUtil;
import com.path.base.util.network.HttpDiskCache;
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
import com.path.base.pools.BaseObjectPool;
import android.graphics.BitmapFactory;

/**
 * This helper class offloads cache loading and bitmap processing to a variety of threads.
 * 
 * Extend this class and implement rendering and transformation logics to implement the image processor.
 */
public abstract class HttpImageProcessor<T> {
    /**
     * Static, so ProcessRunners from every processor instance share this fixed number of threads,
     * sized by PerfAnalyzer.getThreadPoolSize().
     */
    private static final Executor executor = Executors.newFixedThreadPool(PerfAnalyzer.getThreadPoolSize());
    
    final HttpDiskCache httpDiskCache;
    final Context context;
    /**
     * Checked by draw, DownloadRunner, the cache listener and RenderRunner. ProcessRunner does not
     * check it, but the render it posts is dropped by RenderRunner's check.
     */
    boolean active = true;
    
    /**
     * Maps each pending key to the targets waiting for it. Weak references let a discarded target
     * be collected while its image is still loading; RenderRunner skips cleared references.
     * Guarded by lock.
     */
    private final Map<String, List<WeakReference<T>>> pendingTargets = new HashMap<String, List<WeakReference<T>>>();
    /**
     * The 10 and 15 go to BaseObjectPool as initial and maximum capacity. Runners are acquired per
     * request and released in the finally block of their run.
     */
    private final HttpImageProcessor.DownloadRunnerPool downloadRunnerPool = new HttpImageProcessor.DownloadRunnerPool(this, 10, 15);
    private final HttpImageProcessor.ProcessRunnerPool processRunnerPool = new HttpImageProcessor.ProcessRunnerPool(this, 10, 15);
    private final HttpImageProcessor.RenderRunnerPool renderRunnerPool = new HttpImageProcessor.RenderRunnerPool(this, 10, 15);
    /**
     * Serializes pendingTargets access between draw's registration and RenderRunner's
     * take-and-iterate, which run on different threads.
     */
    final Object lock = new Object();
    
    final HttpDiskCache.BitmapHttpCacheListener diskCacheListener = new HttpImageProcessor$1(this);
    
    public HttpImageProcessor() {
        context = App.getContext();
        httpDiskCache = App.get(HttpDiskCache.class);
    }
    
    /**
     * Bind this posted target to the key of the image it is expected to show.
     */
    protected abstract void bindTarget(T target, HttpImageListenerPool.Tag tag);
    
    /**
     * New target posted on the image processor. Returning false stops the processor
     * from going any further for this target.
     */
    protected abstract boolean shouldLoad(T target, HttpImageListenerPool.Tag tag);
    
    /**
     * A bitmap has been fetched and transformed (or failed, in which case it is null). Render it on the target.
     */
    protected abstract void onRender(Bitmap bitmap, boolean didDraw, T target, HttpImageListenerPool.Tag tag);
    
    /**
     * Transform a source bitmap before it is cached.
     */
    protected abstract Bitmap transform(String url, Bitmap bitmap);
    
    /**
     * Cache folder used for the processed bitmaps.
     */
    protected abstract String getCacheFolder();
    
    /**
     * Entry point for one target. The request is dropped if the processor is inactive, or if there
     * is neither a URL nor a non-negative resource ID. A non-null listener throws only when debug
     * logging is enabled; otherwise it is ignored. maintainPending lets repeated calls for a key
     * that is already loading join that load instead of starting another download.
     */
    public void draw(T target, String url, int defaultDrawableResId, boolean maintainPending, HttpImageListenerPool.OnDrawListener listener) {
        if (!active) {
            Ln.w("Image processor has been destroyed. Not drawing.");
            return;
        }
        
        if (listener != null && Ln.isDebugEnabled())
            throw new RuntimeException("on draw listener is NOT supported in http image processor");
        
        if (url == null && defaultDrawableResId < 0) {
            if (Ln.isDebugEnabled())
                Ln.w("Image URL is null and default drawable resource ID [%s] is invalid. Not drawing.", Integer.toHexString(defaultDrawableResId));
            
            return;
        }
        
        // Example: with a null URL and resource ID 5, both keys are "5". With a URL and ID 5,
        // pendingKey is the URL and the default image is cached under "5".
        final String defResKey = Integer.toString(defaultDrawableResId);
        final String pendingKey = url != null ? url : defResKey;
        
        final HttpImageListenerPool.Tag tag = new HttpImageListenerPool.Tag();
        tag.url = pendingKey;
        if (!shouldLoad(target, tag))
            return;
        
        boolean schedule;
        synchronized (lock) {
            // A key that is not yet pending always schedules. An already pending key schedules
            // only when maintainPending is not set.
            schedule = !pendingTargets.containsKey(pendingKey) || pendingTargets.containsKey(pendingKey) && !maintainPending;
            // The target is registered under the same lock as the containsKey check, so two
            // concurrent draws for one key cannot both see it as absent.
            registerTarget(target, tag);
        }
        
        // A processed bitmap for the key renders as final (didDraw true), which also removes every
        // pending target for the key.
        Bitmap cached = httpDiskCache.getCachedBitmap(pendingKey, getCacheFolder());
        if (cached != null) {
            postRender(cached, true, tag);
        }
        else {
            cached = null;
            // Only a null URL with resource ID 0 is final here: it renders null, clears the
            // pending targets and schedules nothing. A URL with a valid resource ID renders the
            // cached placeholder, or null, without clearing pending, so the same targets are still
            // found when the real image arrives.
            boolean defaultDrawable = url == null && defaultDrawableResId == 0;
            if (defaultDrawableResId > 0)
                cached = httpDiskCache.getCachedBitmap(defResKey, getCacheFolder());
            
            postRender(cached, defaultDrawable, tag);
            
            // Skipped when maintainPending is set and a request for this key is already in flight;
            // the pending list then covers this target as well.
            if (schedule && !defaultDrawable) {
                HttpImageProcessor.DownloadRunnerPool.DownloadRunner runner = ((HttpImageProcessor.DownloadRunnerPool.DownloadRunner) downloadRunnerPool.acquire()).configure(url, defaultDrawableResId, defResKey, tag);
                ThreadUtil.runInBackground(runner);
            }
        }
    }
    
    /**
     * Called from diskCacheListener after a download is cached. The runner reads the original from
     * HttpDiskCache and renders with removePending set to true.
     */
    final void processFromCache(String url) {
        HttpImageProcessor.ProcessRunnerPool.ProcessRunner runner = ((HttpImageProcessor.ProcessRunnerPool.ProcessRunner) processRunnerPool.acquire()).configureForUrl(url);
        executor.execute(runner);
    }
    
    /**
     * updateExpected becomes the render's removePending flag. DownloadRunner passes true only when
     * there is no URL, so a placeholder built for a pending URL leaves the targets waiting.
     */
    void scheduleProcess(HttpImageListenerPool.Tag tag, int defaultDrawableResId, String defaultDrawableKey, boolean updateExpected) {
        HttpImageProcessor.ProcessRunnerPool.ProcessRunner runner = ((HttpImageProcessor.ProcessRunnerPool.ProcessRunner) processRunnerPool.acquire()).configure(tag, defaultDrawableResId, defaultDrawableKey, updateExpected);
        executor.execute(runner);
    }
    
    /**
     * didDraw doubles as removePending and decides whether the key's targets are removed or kept
     * for a later render.
     */
    void postRender(Bitmap bitmap, boolean didDraw, HttpImageListenerPool.Tag tag) {
        HttpImageProcessor.RenderRunnerPool.RenderRunner runner = ((HttpImageProcessor.RenderRunnerPool.RenderRunner) renderRunnerPool.acquire()).configure(bitmap, didDraw, tag);
        ThreadUtil.runOnUiThread(runner);
    }
    
    /**
     * draw calls this with lock already held; the nested synchronized is reentrant. bindTarget
     * runs after the list update, so the target records the key it now waits on.
     */
    private void registerTarget(T target, HttpImageListenerPool.Tag tag) {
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
     * With clearExpects the key's list is removed from the map; otherwise the live list is
     * returned and stays registered. A caller that iterates the live list must hold lock, as
     * RenderRunner does, because draw may append to it. A missing key yields an empty immutable
     * list.
     */
    final List<WeakReference<T>> takeTargets(String pendingKey, boolean clearExpects) {
        synchronized (lock) {
            List<WeakReference<T>> targets = clearExpects ? pendingTargets.remove(pendingKey) : pendingTargets.get(pendingKey);
            if (targets == null)
                targets = Collections.emptyList();
            return targets;
        }
    }

	/**
	 * Pool of DownloadRunners. Each runner is created bound to this pool, which is how it reaches
	 * the owning processor.
	 */
	static class DownloadRunnerPool extends BaseObjectPool {
	    
	    /**
	     * Owning processor.
	     */
	    final HttpImageProcessor processor;
	    
	    public DownloadRunnerPool(HttpImageProcessor httpimageprocessor, int initialCapacity, int maxCapacity)
	    {
	        super(initialCapacity,maxCapacity);
	        
	        processor = httpimageprocessor;
	    }
	    
	    // ---------------------------------------
	    // protected methods
	    protected HttpImageProcessor.DownloadRunnerPool.DownloadRunner createRunner(BaseObjectPool dr)
	    {
	        return new HttpImageProcessor.DownloadRunnerPool.DownloadRunner(this, this);
	    }
	    
	    // BaseObjectPool methods
	    @Override
	    protected BaseObjectPool.Poolable createPoolable(BaseObjectPool dr)
	    {
	        return createRunner(dr);
	    }
	    

/**
 * Background step for a cache miss: it loads stored images and chooses between rendering,
 * processing the default image and downloading.
 */
public static class DownloadRunner extends
		BaseObjectPool.Poolable implements Runnable {
	final HttpImageProcessor.DownloadRunnerPool downloadPool;
	private String url;
	private int defaultResId;
	private String resKey;
	private ImageTag tag;
	
	protected DownloadRunner(HttpImageProcessor.DownloadRunnerPool downloadPool2, BaseObjectPool downloadrunnerpool)
	{
	    super(downloadPool2, downloadrunnerpool);
	    
	    downloadPool = downloadPool2;
	}
	
	/**
	 * Returns this so a runner can be acquired, configured and handed to a thread in one
	 * expression.
	 */
	public HttpImageProcessor.DownloadRunnerPool.DownloadRunner configure(String url, int defaultDrawableResId, String defaultDrawableKey, ImageTag tag)
	{
	    this.url = url;
	    defaultResId = defaultDrawableResId;
	    resKey = defaultDrawableKey;
	    this.tag = tag;
	    return this;
	}
	
	
	/**
	 * Resets the URL and resource fields so a reused runner starts without them.
	 */
	@Override
	protected void cleanup()
	{
	    url = null;
	    defaultResId = 0;
	    resKey = null;
	}
	
	// ------------------------------
	// Runnable methods
	@Override
	public void run()
	{
	    Bitmap bitmap = null;
	    
	    // flow:
	    // 1) draw default resource image, if applicable
	    // 2) draw actual image if cached already
	    // 3) else, schedule a download
	    
	    try
	    {
	
	        if (!downloadPool.processor.active)
	        {
	            return;
	        }
	
	        // We have a valid default resource image
	        if (0 < defaultResId)
	        {
	            try
	            {
	                bitmap = downloadPool.processor.httpDiskCache.loadBitmap(resKey, downloadPool.processor.getCacheFolder());
	                // Rechecked after the disk read, so a processor deactivated in the meantime
	                // renders nothing.
	                if (!downloadPool.processor.active)
	                    return;
	                    
	                if (bitmap != null)
	                    downloadPool.processor.postRender(bitmap, url == null, tag);
	                else
	                    downloadPool.processor.scheduleProcess(tag, defaultResId, resKey, url == null);
	            }
	            catch (Throwable t)
	            {
	                if (Ln.isDebugEnabled())
	                    Ln.e(t, "Unable to process default image resource %s for URL %s", new Object[] { Integer.toHexString(defaultResId), url });
	
	                // A failure still renders null; when a URL exists, pending is kept for the
	                // real image.
	                downloadPool.processor.postRender(null, url == null, tag);
	            }
	
	        }
	
	        if (!downloadPool.processor.active)
	        {
	            return;
	        }
	
	        // A resource-only request is complete once the default path above has run.
	        if (url == null)
	        {
	            return;
	        }
	
	        try
	        {
	            // A processed image for the URL in the cache folder renders at once; a miss starts
	            // the download, whose completion returns through diskCacheListener.
	            bitmap = downloadPool.processor.httpDiskCache.loadBitmap(url, downloadPool.processor.getCacheFolder());
	
	            if (downloadPool.processor.active)
	            {
	                if (bitmap != null)
	                {
	                    downloadPool.processor.postRender(bitmap, true, tag);
	                }
	                else
	                    downloadPool.processor.httpDiskCache.download(url, null, false, downloadPool.processor.diskCacheListener);
	            }
	
	        }
	        catch (Throwable t)
	        {
	            if (Ln.isDebugEnabled())
	                Ln.e(t, "Unable to process image URL %s", new Object[] { url });
	
	            // An error ends the request: null is rendered and the URL's pending targets are
	            // removed.
	            downloadPool.processor.postRender(null, true, tag);
	        }
	
	        return;
	
	    }
	    finally
	    {
	        release();
	    }
	}
	
}
	}

	/**
	 * Pool of ProcessRunners, fed by processFromCache and scheduleProcess and run on the shared
	 * executor.
	 */
	static class ProcessRunnerPool extends BaseObjectPool {
	    
	    /**
	     * Owning processor.
	     */
	    final HttpImageProcessor processor;
	    
	    public ProcessRunnerPool(HttpImageProcessor httpimageprocessor, int initialCapacity, int maxCapacity)
	    {
	        super(initialCapacity,maxCapacity);
	        
	        processor = httpimageprocessor;
	    }
	    
	    // ----------------------------------------
	    // protected methods
	    protected HttpImageProcessor.ProcessRunnerPool.ProcessRunner createRunner(BaseObjectPool pr)
	    {
	        return new HttpImageProcessor.ProcessRunnerPool.ProcessRunner(this, this);
	    }
	    
	    // BaseObjectPool methods
	    @Override
		protected BaseObjectPool.Poolable createPoolable(BaseObjectPool pr)
	    {
	        return createRunner(pr);
	    }
	    

	/**
	 * Turns either a drawable resource or a downloaded original into a transformed bitmap, stores
	 * it and queues its render.
	 */
	public static class ProcessRunner extends
			BaseObjectPool.Poolable implements Runnable {
		final HttpImageProcessor.ProcessRunnerPool processPool;
		private String url;
		private int defaultResId;
		private boolean removePending;
		private String resKey;
		private HttpImageListenerPool.Tag tag;
		
		protected ProcessRunner(HttpImageProcessor.ProcessRunnerPool processPool2, BaseObjectPool processrunnerpool)
		{
		    super(processPool2, processrunnerpool);
		    
		    processPool = processPool2;
		}
		
		/**
		 * Download-completion path: url and tag.url are the same string, the resource ID is 0 and
		 * removePending is true.
		 */
		public HttpImageProcessor.ProcessRunnerPool.ProcessRunner configureForUrl(String url)
		{
		    ImageTag tag = new ImageTag();
		    tag.url = url;
		    return assign(tag, url, 0, null, true);
		}
		
		/**
		 * Default-image path: url stays null, so the result is stored under drawableKey.
		 */
		public HttpImageProcessor.ProcessRunnerPool.ProcessRunner configure(ImageTag pendingKey, int defaultDrawableResId, String drawableKey, boolean updateHandle)
		{
		    return assign(pendingKey, null, defaultDrawableResId, drawableKey, updateHandle);
		}
		
		private HttpImageProcessor.ProcessRunnerPool.ProcessRunner assign(ImageTag tag, String url, int defaultDrawableResId, String defaultDrawableKey, boolean updateHandle)
		{
		    this.tag = tag;
		    this.url = url;
		    defaultResId = defaultDrawableResId;
		    resKey = defaultDrawableKey;
		    removePending = updateHandle;
		    return this;
		}
		
		@Override
		protected void cleanup()
		{
		    tag = null;
		    url = null;
		    defaultResId = 0;
		    resKey = null;
		    removePending = false;
		}
		
		// -------------------------------------
		// Runnable methods
		@Override
		public void run()
		{
		    Bitmap bitmap;
		    bitmap = null;
		    
		    try
		    {
		
		        if (tag == null || tag.url == null)
		        {
		            throw new IllegalStateException("No target key provided.");
		        }
		
		        // The resource path wins when both a valid ID and its key are set. transform
		        // receives tag.url, which for a request with a URL is that URL even though the
		        // placeholder is built from the resource.
		        if (0 < defaultResId && resKey != null)
		        {
		            bitmap = processPool.processor.transform(tag.url, BitmapFactory.decodeResource(processPool.processor.context.getResources(), defaultResId));
		        }
		        else if (url != null)
		        {
		
		            // The original is read with a null folder, unlike the processed lookups, which
		            // pass getCacheFolder().
		            Bitmap original = processPool.processor.httpDiskCache.loadBitmap(tag.url, null);
		
		            if (null == original)
		            {
		                throw new IllegalStateException("Original image is expected to be in cache, but was not found.");
		            }
		
		            bitmap = processPool.processor.transform(tag.url, original);
		
		        }
		        else
		        {
		            throw new IllegalStateException("No valid drawable resource or URL provided.");
		        }
		    }
		    catch (Throwable t)
		    {
		        // Every failure, including the state checks above, is logged and falls through to
		        // finally with bitmap still null.
		        Ln.e(t, "Unable to process image %s", new Object[] { tag == null ? null : tag.url });
		    }
		    finally
		    {
		        // The result is stored under the URL for downloads and under the resource key for
		        // defaults, which are the keys that draw and DownloadRunner look up. A null result
		        // is not stored, but targets still get onRender with null.
		        if (bitmap != null)
		            processPool.processor.httpDiskCache.putBitmap(bitmap, url != null ? url : resKey, processPool.processor.getCacheFolder());
		        if (tag != null)
		            processPool.processor.postRender(bitmap, removePending, tag);
		        release();
		    }
	
		}
		
		
	}
	}

	/**
	 * Pool of RenderRunners; postRender acquires one per render and posts it to the UI thread.
	 */
	static class RenderRunnerPool extends BaseObjectPool {
	    
	    /**
	     * Owning processor.
	     */
	    final HttpImageProcessor processor;
	    
	    public RenderRunnerPool(HttpImageProcessor httpimageprocessor, int initialCapacity, int maxCapacity)
	    {
	        super(initialCapacity,maxCapacity);
	        
	        processor = httpimageprocessor;
	    }
	    
	    // --------------------------------------
	    // protected methods
	    protected HttpImageProcessor.RenderRunnerPool.RenderRunner createRunner(BaseObjectPool rr)
	    {
	        return new HttpImageProcessor.RenderRunnerPool.RenderRunner(this, this);
	    }
	    
	    // BaseObjectPool methods
	    @Override
		protected BaseObjectPool.Poolable createPoolable(BaseObjectPool rr)
	    {
	        return createRunner(rr);
	    }
	    

	/**
	 * Delivers one bitmap to every live target waiting on tag.url.
	 */
	public static class RenderRunner extends
			BaseObjectPool.Poolable implements Runnable {
		final HttpImageProcessor.RenderRunnerPool renderPool;
		private Bitmap bitmap;
		private boolean removePending;
		private HttpImageListenerPool.Tag tag;
		
		protected RenderRunner(HttpImageProcessor.RenderRunnerPool renderPool2, BaseObjectPool renderrunnerpool)
		{
		    super(renderPool2, renderrunnerpool);
		    
		    renderPool = renderPool2;
		}
		
		public HttpImageProcessor.RenderRunnerPool.RenderRunner configure(Bitmap bitmap, boolean removePending, ImageTag tag)
		{
		    this.bitmap = bitmap;
		    this.removePending = removePending;
		    this.tag = tag;
		    return this;
		}
		
		@Override
		protected void cleanup()
		{
		    bitmap = null;
		    tag = null;
		}
		
		// -----------------------------------
		// Runnable methods
		@Override
		public void run()
		{
		    try
		    {
		        // Holding lock across the take and the loop keeps draw from appending to the list
		        // while it is walked.
		        synchronized (renderPool.processor.lock)
		        {
		            List<WeakReference> targets = renderPool.processor.takeTargets(tag.url, removePending);
		            // Checked after the take, so an inactive processor still drops the key's
		            // targets when removePending is set, but renders nothing.
		            if (!renderPool.processor.active)
		                return;
		
		            for (WeakReference reference : targets)
		            {
		                Object target = reference.get();
		                // Targets collected since draw are skipped.
		                if (target != null)
		                    renderPool.processor.onRender(bitmap, removePending, target, tag);
		            }
		
		        }
		    }
		    finally
		    {
		        release();
		    }
		}
	}
	}
}
