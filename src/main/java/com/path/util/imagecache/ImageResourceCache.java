/*
 * Finds a local file for a bitmap request. It asks the shared HttpDiskCache for the URL and blocks
 * the caller in one-second waits until the download ends, the continuation check says stop, or the
 * poll limit runs out. If no file arrives, it falls back to copying an app raw resource into a
 * small disk cache. It also opens named DiskLruCache instances in the location with the most
 * usable space, keeping one instance per name for the whole process. Activity lifecycle events
 * reach the LoadController through CacheLifecycleCallbacks, and results are posted through
 * ThreadUtil.
 */
package com.path.util.imagecache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.os.EnvironmentCompat;
import android.text.TextUtils;

import com.path.base.util.ActivityHelper;
import com.path.base.util.BitmapCache;
import com.path.base.util.ThreadUtil;
import com.path.base.util.network.HttpDiskCache;
import com.path.common.cache.DiskLruCache;
import com.path.common.cache.Editor;
import com.path.common.cache.Snapshot;
import com.path.common.util.FileUtils2;
import com.path.common.util.Logger;
import com.path.common.util.bugs.ErrorReporting;
import com.path.frida.AbstractRequestListener;
import com.path.frida.BaseRgbBitampCache;
import com.path.frida.BitmapRequestListener;
import com.path.frida.BitmapResult;
import com.path.frida.ContinuationCheck;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

public class ImageResourceCache {

    private final Context appContext;
    private final DiskLruCache resourceDiskCache;
    // number of polls to wait for a download, one poll per interval
    private final long maxPolls;
    /**
     * Length of one latch wait in fetchFile, and the divisor that turns the load time into
     * maxPolls.
     */
    private static long pollIntervalMs = 1000;
    /**
     * Serializes loadFromResources across all instances, which share the resourceCopyCache
     * instance through namedCaches.
     */
    private final static Object lock = new Object();

    /**
     * Receives timeout, pause and resume calls; CacheLifecycleCallbacks reads it directly.
     */
    final LoadController listener;

    /**
     * One DiskLruCache per cache name for the process, guarded by its own monitor in openCache.
     */
    private final static Map<String, DiskLruCache> namedCaches = new HashMap<String, DiskLruCache>();

    /**
     * maxPolls uses integer division: 60000 ms gives 60 polls and 1500 ms gives 1. Any value under
     * 1000 gives 0 polls, so fetchFile does not wait at all and reports a timeout.
     */
    ImageResourceCache(Context context, int maxLoadTimeMs, LoadController listener) throws IOException {
        this.appContext = context.getApplicationContext();
        this.maxPolls = maxLoadTimeMs / pollIntervalMs;
        this.listener = listener;
        // The resource copy cache keeps one value per entry and gets a size argument of 1024 *
        // 1024 * 10 = 10,485,760.
        this.resourceDiskCache = openCache(context, "resourceCopyCache", 1, 1024 * 1024, 10);
        registerLifecycle(context);
    }

    /**
     * Only a non-application context with an ActivityHelper gets lifecycle callbacks. An
     * application context is only logged, and any failure is caught so construction still
     * completes.
     */
    private void registerLifecycle(Context context) {
        try {
            if(context == context.getApplicationContext()) {
                Logger.info("bitmap cache started w/ application contex.");
            } else {
                ActivityHelper activityHelper = ActivityHelper.getHelper(context);
                if(activityHelper != null) {
                    activityHelper.addLifecycleListener(new CacheLifecycleCallbacks(this));
                }
            }
        } catch (Throwable e) {
            Logger.warn(e, "cannot register lifecycle callbacks. context is not app context either. this will consume memory");
        }
    }

    /**
     * Blocks the calling thread for up to maxPolls intervals, and returns null at once for a blank
     * URL.
     */
    protected File fetchFile(BaseRgbBitampCache.BitmapRequest request, ContinuationCheck continuation) {
        if(StringUtils.isBlank(request.getUrl())) {
            return null;
        }

        // http download
        CountDownLatch latch = new CountDownLatch(1);
        DownloadListener listener = new DownloadListener(latch, request, continuation);
        // The listener counts the latch down from the download callbacks, which ends the wait
        // below early.
        HttpDiskCache.getInstance().getFile(request.getUrl(), null, listener);
        int polls = 0;
        while(polls < maxPolls) {
            try {
                latch.await(pollIntervalMs, TimeUnit.MILLISECONDS);

                // The wait ends early when the latch was released or when the request should
                // stop. Only a full run of polls reports onTimeout.
                if(latch.getCount() == 0 || !continuation.shouldContinue(request)) {
                    break;
                }

                // Example: with maxPolls 60, a download still pending after 60 full waits leaves
                // polls at 60. onTimeout then fires, and the still-null file leads to the resource
                // fallback.
                ++polls;
            } catch (InterruptedException e) {
                // stop waiting once interrupted
                break;
            }
        }
        if(polls >= maxPolls) {
            this.listener.onTimeout();
        }
        // A file recorded by the listener after the wait ended is still picked up here. Otherwise
        // resource URLs get a local copy and any other URL gives null.
        File file = listener.getDownloadedFile();
        if(file != null) {
            return file;
        } else {
            return loadFromResources(request);
        }
    }

    /**
     * Copies the raw resource named by a resource URL into resourceCopyCache, keyed by its
     * resource id, and reuses that copy on later calls.
     */
    private File loadFromResources(BaseRgbBitampCache.BitmapRequest request) {
        // local resource download
        if(!HttpDiskCache.isResourceUrl(request.getUrl())) {
            return null;
        }

        int resId = HttpDiskCache.getResourceIdFromResourceUrl(request.getUrl());
        String key = Integer.toString(resId);
        // Held across lookup and copy, so callers of this method never edit the same key at the
        // same time.
        synchronized (lock) {
            File file = null;
            Snapshot snapshot = null;
            try {
                snapshot = resourceDiskCache.get(key);
                // A cached entry whose file no longer exists falls through to a fresh copy.
                if (snapshot != null) {
                    file = snapshot.getFile(0);
                    if (file != null && file.exists()) {
                        return file;
                    }
                }
            } catch (IOException e) {
                Logger.error(e);
            } finally {
                if(snapshot != null) {
                    snapshot.close();
                }
            }

            OutputStream resourceOutputStream = null;
            InputStream resourceInputStream = null;
            Editor editor = null;

            try {
                editor = resourceDiskCache.edit(key);
                resourceOutputStream = editor.newOutputStream(0);
                resourceInputStream = appContext.getResources().openRawResource(resId);
                FileUtils2.copyStream(resourceInputStream, resourceOutputStream);
                editor.commit();
                // Clearing editor after commit keeps the finally block from aborting an edit that
                // has already been committed.
                editor = null;
                resourceDiskCache.flush();
                // The returned path comes from a new snapshot of the committed entry.
                Snapshot copiedSnapshot = resourceDiskCache.get(key);
                try {
                    return copiedSnapshot.getFile(0);
                } finally {
                    copiedSnapshot.close();
                }
            } catch (FileNotFoundException e) {
                Logger.error(e);
            } catch (IOException e) {
                Logger.error(e);
            } finally {
                FileUtils2.closeQuietly(resourceOutputStream);
                FileUtils2.closeQuietly(resourceInputStream);
                if(editor != null) {
                    try {
                        editor.abort();
                    } catch (Exception ignored) {
                    }
                }
            }
            // Reached only when the copy failed. It returns whatever the first lookup found, which
            // may be null or a file that does not exist.
            return file;
        }
    }

    /**
     * Returns the existing instance for a name if there is one; otherwise it picks a directory,
     * opens the cache and remembers it. All of this runs under the namedCaches lock, so concurrent
     * callers get the same instance. numValues and the size arguments take effect only on the
     * first call for a name.
     */
    @SuppressLint("SdCardPath")
    DiskLruCache openCache(Context context, String cacheName, int numValues, int uomSize, int uomMultiplier) throws IOException {
        synchronized (namedCaches) {
            DiskLruCache diskLruCache = namedCaches.get(cacheName);
            if(diskLruCache != null) {
                return diskLruCache;
            }

            File internalCacheDir = context.getFilesDir();
            if(internalCacheDir == null) {
                // Used when getFilesDir returns null.
                internalCacheDir = new File("/data/data/com.path/files");
            }
            long internalAvailableMemory = internalCacheDir.getUsableSpace();
            File cacheDir = new File(internalCacheDir, cacheName);

            // unless otherwise proven sdcard is preferred.
            boolean isInternalCacheDir = true;

            // take a mounted external dir with at least as much usable space
            File[] externalCacheDirs = ContextCompat.getExternalFilesDirs(context, cacheName);
            if(externalCacheDirs != null && externalCacheDirs.length > 0) {
                for(File externalCacheDir : externalCacheDirs) {
                    if (externalCacheDir != null) {
                        long externalAvailableMemory = externalCacheDir.getUsableSpace();
                        // Each qualifying directory raises the bar, so the mounted one with the
                        // most space wins, and ties go to the later directory. Example: internal 2
                        // GB with external dirs of 5 GB and 3 GB picks the 5 GB one.
                        if(externalAvailableMemory >= internalAvailableMemory && TextUtils.equals("mounted", EnvironmentCompat.getStorageState(externalCacheDir))) {
                            cacheDir = externalCacheDir;
                            internalAvailableMemory = externalAvailableMemory;
                            isInternalCacheDir = false;
                        }
                    }
                }
            }

            try {
                cacheDir.mkdirs();
                // Open failures are reported rather than thrown, which leaves diskLruCache null
                // for the fallbacks below.
                diskLruCache = DiskLruCache.open(cacheDir, 851, numValues, uomSize * uomMultiplier);
            } catch (Throwable t) {
                ErrorReporting.report("failed to create cache in " + cacheDir.getPath(), t);
            }

            // Runs only when an external directory was chosen and failed; the internal named
            // directory is tried next.
            if(diskLruCache == null && !isInternalCacheDir) {
                File internalNamedDir = new File(internalCacheDir, cacheName);
                try {
                    internalNamedDir.mkdirs();
                    diskLruCache = DiskLruCache.open(internalNamedDir, 851, numValues, uomSize * uomMultiplier);
                } catch (Throwable t) {
                    ErrorReporting.report("failed to create cache even internal memory : " + internalNamedDir.getPath(), t);
                }
            }

            // Last resort: forceOpen on the fixed files path itself, without the cache name.
            if(diskLruCache == null) {
                cacheDir = new File("/data/data/com.path/files");
                cacheDir.mkdirs();
                diskLruCache = DiskLruCache.forceOpen(cacheDir, 851, numValues, uomSize * uomMultiplier);
            }

            namedCaches.put(cacheName, diskLruCache);
            return diskLruCache;
        }
    }

    /**
     * AbstractRequestListener callbacks are bound to the request and result and posted directly.
     * Any other listener is wrapped in ForwardingLoad so it can be posted the same way.
     */
    void loadBitmap(BitmapRequestListener callback, BitmapResult result, BaseRgbBitampCache.BitmapRequest request) {
        if(callback instanceof AbstractRequestListener) {
            ThreadUtil.post2(((AbstractRequestListener)callback).bind(request, result));
        } else {
            ThreadUtil.post2(new ForwardingLoad(this, callback, request, result));
        }
    }

    /**
     * Clears the shared BitmapCache singleton, not the disk caches held here.
     */
    public void clear() {
        BitmapCache.getInstance().clearCache();
    }
}
