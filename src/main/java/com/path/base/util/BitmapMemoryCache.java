/*
 * Caches decoded bitmaps in memory by delegating to the HttpCachedImageLoader memory cache, adding
 * keys that encode size and variant. Public get and put methods are synchronized on this instance
 * and build a key from path, width, height and postfix. Size-less overloads use 0x0. Store
 * failures are logged rather than thrown.
 */
package com.path.base.util;

import android.graphics.Bitmap;

import com.path.base.util.network.HttpCachedImageLoader;
import com.path.common.util.Logger;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class BitmapMemoryCache {
	private HttpCachedImageLoader imageLoader;

	@Inject
	public BitmapMemoryCache() {
		if (imageLoader == null) {
			imageLoader = HttpCachedImageLoader.getInstance();
		}
	}

	private Bitmap getCachedBitmap(String filePath) {
		return imageLoader.getMemCachedBitmap(filePath);
	}

	private void putCachedBitmap(String filePath, Bitmap bitmap) {
		try {
			// Any exception from the loader, such as for a missing or recycled bitmap, is logged
			// and the put is skipped.
			imageLoader.putBitmapToCache(filePath, bitmap);
		} catch (Exception e) {
			Logger.error(e, "trying to cache bitmap but it does not exist or recycled");
		}
	}

	public synchronized Bitmap getBitmap(String filePath, String postfix) {
		return getBitmap(filePath, 0, 0, postfix);
	}

	public synchronized Bitmap getBitmap(String filePath, int width, int height,
			String postfix) {
		return getCachedBitmap(buildCacheKey(filePath, width, height, postfix));
	}

	public synchronized void putBitmap(String filePath, String postfix,
			Bitmap bitmap) {
		putBitmap(filePath, 0, 0, postfix, bitmap);
	}

	public synchronized void putBitmap(String filePath, int width, int height,
			String postfix, Bitmap bitmap) {
		putCachedBitmap(buildCacheKey(filePath, width, height, postfix), bitmap);
	}

	private String buildCacheKey(String filePath, int width, int height,
			String postfix) {
		// With a postfix, "a.jpg",100,50,"thumb" gives "a.jpgx100x50xthumb". Without one, the key
		// is the bare path, so width and height no longer separate entries.
		if (postfix != null) {
			return new StringBuffer().append(filePath).append("x").append(width)
					.append("x").append(height).append("x").append(postfix)
					.toString();
		} else {
			return filePath;
		}
	}

	/**
	 * Number of bitmaps held in the loader's memory cache.
	 */
	public int size() {
		return HttpCachedImageLoader.getImageloader().getMemoryCache().keys().size();
	}

	public void clear() {
		// Clears the loader's cache, then asks the VM to collect the freed bitmaps.
		imageLoader.clear();
		System.gc();
	}
}
