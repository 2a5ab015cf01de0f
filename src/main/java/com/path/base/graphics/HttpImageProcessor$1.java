/*
 * Forwards disk-cache events for one HttpImageProcessor. Downloads are allowed only while the
 * processor's active flag is set. Once a bitmap is cached, the association it reports is handed to
 * processFromCache, which queues a ProcessRunner on the shared executor.
 */
package com.path.base.graphics;

import android.graphics.Bitmap;

import com.path.base.util.network.HttpDiskCache;

import java.io.File;

class HttpImageProcessor$1 implements HttpDiskCache.BitmapHttpCacheListener {
	
	/**
	 * Owning processor.
	 */
	final HttpImageProcessor processor;
	
	HttpImageProcessor$1(HttpImageProcessor httpimageprocessor)
	{
	    super();
	    processor = httpimageprocessor;
	}
	
	// -----------------------------
	// HttpDiskCache.BitmapHttpCacheListener methods
	@Override
	public boolean shouldDownload(String putAssociation, String url) {
		return processor.active;
	}
	
	@Override
	public void onBitmapCached(String oldAssociation, String url,
			Bitmap bitmap, File tmpFile) {
		if (processor.active)
			processor.processFromCache(oldAssociation);
	}
	
}
