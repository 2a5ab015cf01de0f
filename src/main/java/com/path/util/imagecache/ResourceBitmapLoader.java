/*
 * An abstract BitmapCacheBase that resolves each request to a local file through an
 * ImageResourceCache. It supplies the base class with an LRU memory cache and a named disk cache,
 * and it builds drawables of a fixed width, height and config. It is also that
 * ImageResourceCache's LoadController, so lifecycle pause and resume become pauseWork and
 * resumeWork, and each download timeout increments timeoutCount. Background work goes to
 * ThreadUtil.runOffMainThread, and results are posted through ImageResourceCache.loadBitmap.
 */
package com.path.util.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.path.base.util.ThreadUtil;
import com.path.common.cache.DiskLruCache;
import com.path.common.util.bugs.ErrorReporting;
import com.path.frida.BaseRgbBitampCache;
import com.path.frida.BitmapCacheBase;
import com.path.frida.BitmapRequestListener;
import com.path.frida.BitmapResult;
import com.path.frida.ContinuationCheck;
import com.path.frida.LruMemoryCache;
import com.path.frida.MemoryCache;

import java.io.File;

public abstract class ResourceBitmapLoader extends BitmapCacheBase implements LoadController {
	
	private DiskLruCache diskCache;
    private final ImageResourceCache fileCache;
	private MemoryCache<BitmapResult> memoryCache;

	@Override
	protected Object resolveSource(BaseRgbBitampCache.BitmapRequest request, ContinuationCheck continuation) {
		return fetchFile(request, continuation);
	}

    /**
     * The file cache gets 60000 ms, which is 60 one-second polls per download. A failure to open
     * the named disk cache, sized diskCacheEntrySize times diskItems, is ignored and leaves
     * getDiskCache returning null. Any other failure is reported and rethrown as a
     * RuntimeException.
     */
    public ResourceBitmapLoader(Context context, String diskCacheName, int w, int h, Bitmap.Config config, int memoryCacheEntries, int poolSize, int diskItems) {
        super(context, w, h, config, poolSize);
        try {
            fileCache = new ImageResourceCache(context, 60000, this);
            try {
                diskCache = fileCache.openCache(context, diskCacheName, 1, diskCacheEntrySize, diskItems);
            } catch(Exception e) {
                // ignore disk cache
            }
            memoryCache = new LruMemoryCache<BitmapResult>(memoryCacheEntries);
        } catch (Exception e) {
            ErrorReporting.report("cannot initialize cache.", e);
            throw new RuntimeException(e);
        }
    }

    @Override
	protected final DiskLruCache getDiskCache() {
		return this.diskCache;
	}

	@Override
	protected final MemoryCache<BitmapResult> getMemoryCache() {
		return this.memoryCache;
	}

	protected File fetchFile(BaseRgbBitampCache.BitmapRequest request, ContinuationCheck continuation) {
        return fileCache.fetchFile(request, continuation);
	}

    @Override
    protected BitmapDrawable createEmptyDrawable() {
        return toDrawable(Bitmap.createBitmap(this.width, this.height, this.config));
    }

    @Override
    protected BitmapDrawable toDrawable(Bitmap bitmap) {
        // A bitmap of any other size is scaled with filtering to exactly width by height, so a
        // 100x50 bitmap in a 200x200 loader is stretched to 200x200 without keeping its aspect
        // ratio.
        if(bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    @Override
	protected void runInBackground(Runnable runnable) {
		ThreadUtil.runOffMainThread(runnable);
	}

	@Override
	protected void dispatchResult(BitmapRequestListener callback, BitmapResult result, BaseRgbBitampCache.BitmapRequest request) {
        fileCache.loadBitmap(callback, result, request);
	}

    @Override
    public void onTimeout() {
        // Incremented once for each fetchFile call that ran out of polls.
        timeoutCount++;
    }

    @Override
    public void pause() {
        super.pauseWork();
    }

    @Override
    public void resume() {
        super.resumeWork();
    }

    /**
     * Goes through fileCache.clear, which clears the shared BitmapCache rather than this loader's
     * own memory or disk cache.
     */
    @Override
    protected void onClear() {
        fileCache.clear();
    }
}
