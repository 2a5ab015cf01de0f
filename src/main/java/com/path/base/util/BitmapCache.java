/*
 * Thin synchronized front for bitmaps held in the in-memory cache of HttpCachedImageLoader; it
 * keeps no storage of its own. Lookups and stores build the same composite key, so a bitmap is
 * found only with the exact key, size and suffix it was stored under. Failed stores are logged and
 * swallowed, and clearCache empties the loader's cache and then requests garbage collection.
 */
package com.path.base.util;

import android.graphics.Bitmap;

import com.path.base.util.network.HttpCachedImageLoader;
import com.path.common.util.Logger;

public class BitmapCache {
	private static final BitmapCache INSTANCE = new BitmapCache();

	private BitmapCache() {}

	public static BitmapCache getInstance() {
		return INSTANCE;
	}

	private Bitmap getFromMemory(String key) {
		return HttpCachedImageLoader.getMemCachedBitmap(key);
	}

	/**
	 * Any exception from the loader is logged rather than thrown, so putBitmap and putBitmapSized
	 * never fail the caller.
	 */
	private void putInMemory(String key, Bitmap bitmap) {
		try {
			HttpCachedImageLoader.getInstance().putBitmapToCache(key, bitmap);
		} catch (Exception e) {
			Logger.error(e, "trying to cache bitmap but it does not exist or recycled");
		}
	}

	public synchronized Bitmap getBitmap(String key, String suffix) {
		return getBitmapSized(key, 0, 0, suffix);
	}

	public synchronized Bitmap getBitmapSized(String key, int w, int h, String suffix) {
		Bitmap bitmap = null;

		key = buildCacheKey(key, w, h, suffix);

		bitmap = getFromMemory(key);

		return bitmap;
	}

	public synchronized void putBitmap(String key, String suffix, Bitmap bitmap) {
		putBitmapSized(key, 0, 0, suffix, bitmap);
	}

	public synchronized void putBitmapSized(String key, int w, int h, String suffix, Bitmap bitmap) {
		key = buildCacheKey(key, w, h, suffix);
		putInMemory(key, bitmap);
	}

	/**
	 * With a null suffix the raw key is returned and w and h are ignored; otherwise key "a", 100,
	 * 50 and suffix "thumb" give "ax100x50xthumb".
	 */
	private String buildCacheKey(String key, int w, int h, String suffix) {
		if (suffix == null) {
			return key;
		}

		final StringBuffer buf = new StringBuffer();
		buf.append(key).append("x").append(w).append("x").append(h).append("x").append(suffix);
		return buf.toString();
	}

	public void clearCache() {
		HttpCachedImageLoader.getInstance().clear();
		System.gc();
	}
}
