package com.path.base.graphics;

import android.graphics.Bitmap;

import com.path.base.pools.BaseObjectPool;
import com.path.base.pools.ImageTag;
import com.path.common.util.Ln;

/**
 * Pooled background step for one draw. It tries the processed default resource, then the processed
 * URL image from cache, and otherwise starts a download.
 */
public class HttpImageProcessor$DownloadRunnerPool$DownloadRunner extends
		BaseObjectPool.Poolable implements Runnable {
	final HttpImageProcessor$DownloadRunnerPool downloadPool;
	private String url;
	private int defaultResId;
	private String resKey;
	private ImageTag tag;
	
	protected HttpImageProcessor$DownloadRunnerPool$DownloadRunner(HttpImageProcessor$DownloadRunnerPool downloadPool2, BaseObjectPool downloadrunnerpool)
	{
	    super(downloadPool2, downloadrunnerpool);
	    
	    downloadPool = downloadPool2;
	}
	
	public HttpImageProcessor$DownloadRunnerPool$DownloadRunner configure(String url, int defaultDrawableResId, String defaultDrawableKey, ImageTag tag)
	{
	    this.url = url;
	    defaultResId = defaultDrawableResId;
	    resKey = defaultDrawableKey;
	    this.tag = tag;
	    return this;
	}
	
	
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
	
	        // active is rechecked after each slow cache load, because the processor can be
	        // deactivated between steps.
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
	                if (!downloadPool.processor.active)
	                    return;
	                    
	                // A found default is final only when there is no URL. Otherwise targets stay
	                // pending for the real image.
	                if (bitmap != null)
	                    downloadPool.processor.postRender(bitmap, url == null, tag);
	                else
	                    downloadPool.processor.scheduleProcess(tag, defaultResId, resKey, url == null);
	            }
	            catch (Throwable t)
	            {
	                // A failed default still renders null, so targets are not left without a
	                // render.
	                if (Ln.isDebugEnabled())
	                    Ln.e(t, "Unable to process default image resource %s for URL %s", new Object[] { Integer.toHexString(defaultResId), url });
	
	                downloadPool.processor.postRender(null, url == null, tag);
	            }
	
	        }
	
	        if (!downloadPool.processor.active)
	        {
	            return;
	        }
	
	        if (url == null)
	        {
	            return;
	        }
	
	        try
	        {
	            // This reads the processed copy from getCacheFolder(). A miss means a download,
	            // and diskCacheListener then triggers processing.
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
	
	            // On failure, null is rendered and targets are removed, ending the load for this
	            // key.
	            downloadPool.processor.postRender(null, true, tag);
	        }
	
	        return;
	
	    }
	    finally
	    {
	        // release hands the runner back to its pool. Nothing may touch its fields after this
	        // call.
	        release();
	    }
	}
	
}
