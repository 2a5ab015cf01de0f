/*
 * Caches moment photos in memory, through a map of weak references, and on disk, through an LRU
 * cache whose entries pair a cropped JPEG at index 0 with its real width and height at index 1.
 * fetchBitmap delivers memory hits at once and otherwise queues the request under its callback. A
 * single background drain task then loads the queued requests one at a time and hands each result
 * to the helper for delivery. writeToDisk and readFromDisk must keep the same two-slot layout.
 */
package com.path.util.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

import com.path.base.App;
import com.path.base.util.ThreadUtil;
import com.path.common.cache.DiskLruCache;
import com.path.frida.BaseRgbBitampCache;
import com.path.frida.VaryingSizeCappedBitmapCache;
import com.path.frida.VaryingSizeRefCountedBitmapDrawable;
import com.path.util.cpp.NativeJpegUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PathMomentPhotoCache extends VaryingSizeCappedBitmapCache implements PathCacheHelper.Callback {

    private final PathCacheHelper cacheHelper;
    private DiskLruCache diskCache;
    private BaseRgbBitampCache.RefCountingMemoryCache<VaryingSizeRefCountedBitmapDrawable> memoryCache;
    /**
     * Keyed by callback, so each callback has at most one pending request and a newer enqueue
     * replaces the older one; the map's monitor also guards drainScheduled.
     */
    ConcurrentHashMap<BaseRgbBitampCache.Callback, BaseRgbBitampCache.BitmapRequest> pendingRequests = new ConcurrentHashMap<>(15);
    ExecutorService executor = Executors.newSingleThreadExecutor();
    boolean drainScheduled = false;
    /**
     * One shared instance is submitted and resubmitted, so no more than one drain is queued or
     * running at a time.
     */
    Runnable drainTask = new PathMomentPhotoCache$2(this);

    @Override
    protected Object processRequest(BaseRgbBitampCache.BitmapRequest request, BaseRgbBitampCache.ProcessCheck callback)  {
        return resolveRequestFile(request, callback);
    }


    public PathMomentPhotoCache(Context context, int diskSize, int memSize) {
        super(context, diskSize, memSize, Bitmap.Config.ARGB_8888, 4);
        App.inject(this);

        try {
            cacheHelper = new PathCacheHelper(context, 120000, this);
            diskCache = cacheHelper.openDiskCache(context, "moment-photos", 2, diskCacheSize, 5);
        } catch (IOException e) {
            // Failing to open the disk cache is fatal: the checked IOException is rethrown
            // unchecked, so construction fails instead of leaving diskCache null.
            throw new RuntimeException(e);
        }

        memoryCache = new PathMomentPhotoCache$1(this);
    }

    @Override
    protected void drawOverlay(Canvas canvas, int width, int height) {
    }


    @Override
    protected boolean cropToBitmap(File f, Bitmap bitmap, int bitmapWidth, int bitmapHeight, int bitmapOffsetX, int bitmapOffsetY) {
        NativeJpegUtil jpegUtil = NativeJpegUtil.getInstance();
        // The native crop reports success as 1; any other code makes this return false.
        return jpegUtil.nativeCropToBitmap(f.getAbsolutePath(), bitmap, bitmapOffsetX, bitmapOffsetY, bitmapWidth, bitmapHeight, 0) == 1;
    }

    @Override
    protected DiskLruCache getDiskCache() {
        return diskCache;
    }

    @Override
    protected BaseRgbBitampCache.RefCountingMemoryCache<VaryingSizeRefCountedBitmapDrawable> getMemoryCache() {
        return memoryCache;
    }

    protected File resolveRequestFile(BaseRgbBitampCache.BitmapRequest request, BaseRgbBitampCache.ProcessCheck callback) {
        return cacheHelper.resolveRequestFile(request, callback);
    }

    @Override
    protected BitmapDrawable createEmptyDrawable() {
        return new BitmapDrawable(appContext.getResources(), Bitmap.createBitmap(width, height, bitmapConfig));
    }

    @Override
    protected BitmapDrawable createDrawableFromBitmap(Bitmap bitmap) {
        return new BitmapDrawable(appContext.getResources(), bitmap);
    }

    @Override
    protected void postTask(Runnable runnable) {
        ThreadUtil.runInBackground(runnable);
    }

    @Override
    protected void writeToDisk(VaryingSizeRefCountedBitmapDrawable dr, DiskLruCache.Editor editor) throws IOException {
        // Slot 0 receives a JPEG cropped natively to the drawable's visible bounds, from (0,0) to
        // (boundsRight, boundsBottom), not the whole bitmap.
        File f = editor.newOutputFile(0);
        NativeJpegUtil jpegUtil = NativeJpegUtil.getInstance();
        if (jpegUtil.nativeCropBitmapToFile(dr.getBitmap(), f.getAbsolutePath(), 0, 0, dr.getBoundsRight(), dr.getBoundsBottom()) != 1) {
            throw new RuntimeException("unable to convert drawable to snapshot");
        } else {
            OutputStream out = null;
            try {
                // Slot 1 records the same visible size, so readFromDisk can restore the drawable's
                // bounds.
                VaryingSizeCappedBitmapCache.Metadata metadata = new VaryingSizeCappedBitmapCache.Metadata(dr.getBoundsRight(), dr.getBoundsBottom());
                out = editor.newOutputStream(1);
                metadata.write(out);
            } finally {
                DiskLruCache.closeQuietly(out);
            }
        }

        getDiskCache().flush();
    }


    @Override
    protected void readFromDisk(DiskLruCache.Snapshot snapshot, VaryingSizeRefCountedBitmapDrawable dr, BaseRgbBitampCache.BitmapRequest request, BaseRgbBitampCache.ProcessCheck callback) throws IOException {
        InputStream in = null;
        VaryingSizeCappedBitmapCache.Metadata metadata;
        try {
            in = snapshot.getInputStream(1);
            metadata = new VaryingSizeCappedBitmapCache.Metadata();
            metadata.read(in);

            // A width or height below 1 means the metadata is unusable; for example, 0x480 is
            // rejected.
            if (metadata.getRealWidth() >= 1 && metadata.getRealHeight() >= 1) {
                dr.setBoundsRight(metadata.getRealWidth());
                dr.setBoundsBottom(metadata.getRealHeight());
            } else {
                throw new IOException("cannot read metadata");
            }
        } catch (Throwable e) {
            throw new IOException("cannot read metadata");
        } finally {
            DiskLruCache.closeQuietly(in);
        }

        NativeJpegUtil jpegUtil = NativeJpegUtil.getInstance();
        File f = snapshot.getInputFile(0);
        Bitmap b = dr.getBitmap();
        // Checked after the metadata but before the native decode, so a request abandoned in the
        // meantime skips the costly step and is counted as cancelled.
        if (!callback.shouldProcess(request)) {
            cancelledCount++;
            throw new IOException("stopping decoding because callback does not want it anymore");
        }
        // Decodes only the real-size region at the top left into the drawable's existing bitmap.
        if (jpegUtil.nativeCropToBitmap(f.getAbsolutePath(), b, 0, 0, metadata.getRealWidth(), metadata.getRealHeight(), 0) != 1) {
            throw new IOException("cannot load bitmap from snapshot");
        }
    }

    @Override
    protected void deliver(BaseRgbBitampCache.Callback callback, VaryingSizeRefCountedBitmapDrawable dr, BaseRgbBitampCache.BitmapRequest request) {
        cacheHelper.deliver(callback, dr, request);
    }

    @Override
    protected void clearMemoryCache() {
        cacheHelper.clearMemoryCache();
    }

    @Override
    public void onTimeout() {
        cancelledCount++;
    }

    @Override
    public void onActivityStopped() {
        // Stopping the activity clears the cache through the base class, and onActivityStarted
        // resumes it.
        super.clearCache();
    }

    @Override
    public void onActivityStarted() {
        super.resumeCache();
    }

    @Override
    public boolean fetchBitmap(BaseRgbBitampCache.BitmapRequest request, BaseRgbBitampCache.Callback callback) {
        // Only the memory layer is consulted on the caller's thread; every miss is left to the
        // drain task.
        VaryingSizeRefCountedBitmapDrawable drawable = getCachedDrawable(request);

        if (drawable != null) {
            // A hit is delivered synchronously and returns true; a miss returns false, and any
            // delivery for it comes later from the drain task.
            deliver(callback, drawable, request);
            return true;
        } else {
            enqueueRequest(request, callback);
            return false;
        }
    }

    private VaryingSizeRefCountedBitmapDrawable getCachedDrawable(BaseRgbBitampCache.BitmapRequest request) {
        // The lookup goes through the map's get, which also removes a dead entry for this key.
        VaryingSizeRefCountedBitmapDrawable drawable = (VaryingSizeRefCountedBitmapDrawable) getMemoryCache().lookup(request.getKey());
        if (drawable != null) {
            cacheHitCount++;
        }
        return drawable;
    }


    public void enqueueRequest(BaseRgbBitampCache.BitmapRequest request, BaseRgbBitampCache.Callback callback) {
        pendingRequests.put(callback, request);
        // start the single drain task unless one is already scheduled; the flag is checked under
        // the lock the drain task clears it under, so a drain that has just found the map empty
        // cannot leave this request behind.
        synchronized (pendingRequests) {
            if (!drainScheduled) {
                drainScheduled = true;
                executor.execute(drainTask);
            }
        }
    }
}
