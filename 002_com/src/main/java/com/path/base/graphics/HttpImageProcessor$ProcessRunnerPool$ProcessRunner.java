package com.path.base.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.path.base.pools.BaseObjectPool;
import com.path.base.pools.ImageTag;
import com.path.common.util.Ln;

	/**
	 * Pooled step that transforms a source bitmap and stores the result in the processor's cache
	 * folder. It runs on the shared executor.
	 */
	public class HttpImageProcessor$ProcessRunnerPool$ProcessRunner extends
			BaseObjectPool.Poolable implements Runnable {
		final HttpImageProcessor$ProcessRunnerPool processPool;
		private String url;
		private int defaultResId;
		private boolean removePending;
		private String resKey;
		private ImageTag tag;
		
		protected HttpImageProcessor$ProcessRunnerPool$ProcessRunner(HttpImageProcessor$ProcessRunnerPool processPool2, BaseObjectPool processrunnerpool)
		{
		    super(processPool2, processrunnerpool);
		    
		    processPool = processPool2;
		}
		
		public HttpImageProcessor$ProcessRunnerPool$ProcessRunner configureForUrl(String url)
		{
		    ImageTag tag = new ImageTag();
		    tag.url = url;
		    // The resource id is 0, so run() takes the URL branch. removePending is true, so the
		    // render clears pending targets.
		    return assign(tag, url, 0, null, true);
		}
		
		public HttpImageProcessor$ProcessRunnerPool$ProcessRunner configure(ImageTag pendingKey, int defaultDrawableResId, String drawableKey, boolean updateHandle)
		{
		    // The URL stays null, so run() decodes the resource and caches the result under
		    // drawableKey.
		    return assign(pendingKey, null, defaultDrawableResId, drawableKey, updateHandle);
		}
		
		private HttpImageProcessor$ProcessRunnerPool$ProcessRunner assign(ImageTag tag, String url, int defaultDrawableResId, String defaultDrawableKey, boolean updateHandle)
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
		
		        // The resource branch has priority and needs both a positive id and a key.
		        if (0 < defaultResId && resKey != null)
		        {
		            bitmap = processPool.processor.transform(tag.url, BitmapFactory.decodeResource(processPool.processor.context.getResources(), defaultResId));
		        }
		        else if (url != null)
		        {
		
		            // The untransformed source is read with a null folder. A miss is treated as an
		            // error, not as a fresh download.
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
		        // All failures end here. The finally block still renders, using a null bitmap on
		        // failure.
		        Ln.e(t, "Unable to process image %s", new Object[] { tag == null ? null : tag.url });
		    }
		    finally
		    {
		        // The cache key is the URL when set, otherwise the resource key. Caching must
		        // happen before the render so later draws find it.
		        if (bitmap != null)
		            processPool.processor.httpDiskCache.putBitmap(bitmap, url != null ? url : resKey, processPool.processor.getCacheFolder());
		        if (tag != null)
		            processPool.processor.postRender(bitmap, removePending, tag);
		        release();
		    }
	
		}
		
		
	}
