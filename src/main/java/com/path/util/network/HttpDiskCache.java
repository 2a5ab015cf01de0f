/*
 * Caches images and other files fetched by URL in two tiers: an in-memory bitmap cache, and files
 * on disk named by an MD5 of the URL plus an optional variant. Bitmap requests and prefetches go
 * to a single-thread load executor as pooled LoadQueueItems. Each item serves internal resources
 * and resolvable local files directly, or calls loadFile, which either reports an existing file or
 * registers its listener in pendingListeners and submits an ImageDownloadTask to the download
 * executor. After the task writes the file under a per-URL lock and a bandwidth semaphore, it
 * takes the URL's pending listeners and notifies them. The pooled InternalDrawableListener then
 * decodes the file through loadBitmap, which also fills the memory cache, and releases itself back
 * to its pool.
 */
package com.path.util.network;
import com.path.base.pools.BaseObjectPool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.path.MyApplication;
import com.path.WebServiceClient;
import com.path.base.pools.ReusableStringBuilderPool;
import com.path.server.path.model2.Moment;
import com.path.base.util.BitmapMemoryCache;
import com.path.base.util.BaseViewUtils;
import com.path.common.util.bugs.ErrorReporting;
import com.path.util.HashUtil;
import com.path.util.IOUtils;
import com.path.util.ImageUtils;
import com.path.util.OutOfMemoryHandler;
import com.path.util.ViewUtils;
import com.path.common.util.guava.Maps;
import com.path.util.performance.PerfAnalyzer;
import com.path.common.util.sync.NamedLockPool;
import com.path.common.util.sync.PriorityExecutor;
import com.path.common.util.sync.Prioritized;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.annotation.Nullable;
import javax.annotation.WillNotClose;

import org.apache.commons.lang3.StringUtils;

import roboguice.util.Ln;
import java.io.BufferedOutputStream;
import com.path.base.pools.BaseObjectPool;

@Singleton
public class HttpDiskCache {
    private static final String TAG = HttpDiskCache.class.getSimpleName();

    /**
     * Sub-directory name under the app files dir; only URLs matching the downloads or stickers
     * patterns are cached there, everything else goes to the cache dir.
     */
    private static final String PERSISTENT_CACHE_DIR_NAME = "persistent_cache";


    /**
     * Passed as core and maximum thread counts and keep-alive seconds to the download executor;
     * the load executor uses CORE_THREADS for both limits, so it runs one item at a time.
     */
    private static final int CORE_THREADS = 1;
    private static final int MAX_THREADS = 4;
    private static final int KEEP_ALIVE_SECONDS = 30;

    private static final int EXTRA_POOL_SIZE = 4;

    /**
     * resolveLocalFile and tryLoadFromDisk treat URLs with these prefixes as local sources that
     * need no download; internalResourceUrl builds the second form from a resource id.
     */
    private static final String CONTENT_SCHEME = "content://";
    private static final String INTERNAL_RESOURCE_SCHEME = "internal_resource://";
    private static final long UNUSED_MIN_COUNTER = -9223372036854675808L;
    private static final long UNUSED_FAST_WAIT_MS = 200;
    private static final long NORMAL_WAIT_MS = 1000;
    private static final long LONG_WAIT_MS = 2000;
    private static final long MAX_RETRY_COUNT = 5;
    /**
     * Matched against the whole URL; a match in either pattern puts the cache file in
     * persistentCacheDir instead of internalCacheDir.
     */
    private static final Pattern DOWNLOADS_HOST_PATTERN = Pattern.compile(".*downloads\\.photoapp\\.example.*");
    private static final Pattern STICKERS_HOST_PATTERN = Pattern.compile(".*stickers\\.photoapp\\.example.*");
    /**
     * Any URL that does not match is treated as a local path or URI by resolveLocalFile, and
     * LoadQueueItem.run tries to resolve it before downloading.
     */
    private static final Pattern HTTP_URL_PATTERN = Pattern.compile("^(ht|f)tp(s)*://.*");

    // pick a permit count for bandwidth management!
    static final Pattern PROFILE_PHOTO_PATTERN = Pattern.compile(".*profile_photos.*");
    /**
     * pickPermitCount checks this only after PROFILE_PHOTO_PATTERN fails, so a URL containing both
     * "profile_photos" and "users" takes 1 permit, not 2.
     */
    static final Pattern USER_PHOTO_PATTERN = Pattern.compile(".*users.*");
    static final Pattern FULL_JPG_PATTERN = Pattern.compile(".*x.jpg$");

    /**
     * Shared by all instances and post-decremented under the class lock; high priority values
     * start at Long.MAX_VALUE and low ones at 0, so the first two high tasks get MAX_VALUE and
     * MAX_VALUE-1 while the first two low tasks get 0 and -1.
     */
    private static long highPriorityCounter = Long.MAX_VALUE;
    private static long lowPriorityCounter = 0;
    @Inject
    ReusableStringBuilderPool stringBuilderPool;
    @Inject
    WebServiceClient webServiceClient;
    @Inject
    BitmapMemoryCache bitmapMemoryCache;
    /**
     * Resolved once in the constructor; it ends up as the external files sub-directory, the
     * internal files sub-directory or, last, the cache dir.
     */
    private File persistentCacheDir = null;




    /**
     * Guards pendingListeners; a key present there means a download for that URL has been queued
     * and not yet finished, so isAvailableLocally reports the URL as not available even if a
     * partly written file exists.
     */
    private final Object listenersLock = new Object();
    private final Map<String, List<HttpDiskCache.HttpDiskCacheListener>> pendingListeners = Maps.newHashMap();




    private byte[] largeBuffer = new byte[102400];
    /**
     * Passed as inTempStorage to every decode; sharing this one array is part of why
     * decodeBitmapFile is synchronized.
     */
    private byte[] tempStorageBuffer = new byte[65536];
    /**
     * Held by loadBitmap per URL so concurrent callers for the same URL decode the file once; the
     * second caller finds the result in memory.
     */
    private NamedLockPool urlLocks = new NamedLockPool(10, false);




    /**
     * One mutable options object reused across decodes; it is only touched inside the synchronized
     * decodeBitmapFile, which resets inSampleSize and inJustDecodeBounds each time.
     */
    BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    /**
     * Ten permits shared by all downloads; a task holds 1, 2, 3 or 5 of them, so two full-size
     * "x.jpg" downloads take all ten and a third task waits in acquireUninterruptibly until one
     * finishes.
     */
    Semaphore downloadPermits = new Semaphore(10, false);



    /**
     * Held for the whole run of an ImageDownloadTask, so two tasks for the same URL never write
     * the file at once; the second one finds the file already present and only notifies listeners.
     */
    NamedLockPool fileLocks = new NamedLockPool(10, true);


    /**
     * Taken from the application instance during field initialization, before the constructor body
     * runs, so internalCacheDir and the constructor can use it.
     */
    Context context = MyApplication.getInstance().getApplicationContext();

    /**
     * Both pools keep this cache so their pooled objects can reach the executors, memory cache and
     * pending listener map.
     */
    private HttpDiskCache.LoadQueueItemPool loadQueueItemPool = new HttpDiskCache.LoadQueueItemPool(this);
    private HttpDiskCache.InternalDrawableListenerPool listenerPool = new HttpDiskCache.InternalDrawableListenerPool(this);




    /**
     * Holds cache files for ordinary URLs and is the last fallback for persistentCacheDir.
     */
    private final File internalCacheDir = context.getCacheDir();



    /**
     * Package-visible because ImageDownloadTask resubmits itself here on retry and changes its
     * power mode while running.
     */
    PriorityExecutor<HttpDiskCache.ImageDownloadTask> downloadExecutor;



    private final PriorityExecutor<HttpDiskCache.LoadQueueItemPool.LoadQueueItem> loadExecutor;

    /**
     * Picks persistentCacheDir in three steps, each used only if the previous one left it null, so
     * the field is never null afterwards.
     */
    public HttpDiskCache() {

            try {
                // getExternalFilesDir exists from API level 8 and may return null when external
                // storage is not mounted; that null leads to the internal files fallback.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    try {
                        persistentCacheDir = context.getExternalFilesDir(PERSISTENT_CACHE_DIR_NAME);
                    } catch (Throwable e) {
                        // fall back to the internal files dir below
                    }
                }
                if(persistentCacheDir == null) {
                    persistentCacheDir = new File(context.getFilesDir(), PERSISTENT_CACHE_DIR_NAME);
                }


            } catch (Throwable t) {

            }

            // Reached if the outer block threw before assigning, for example when getFilesDir
            // failed.
            if(persistentCacheDir == null) {
                persistentCacheDir = internalCacheDir;
            }

        downloadExecutor = new PriorityExecutor<HttpDiskCache.ImageDownloadTask>("HttpDiskCache-download", CORE_THREADS, MAX_THREADS, KEEP_ALIVE_SECONDS, PriorityExecutor.PowerMode.NORMAL, false);
        // The load executor runs one item at a time in ECONOMY mode; only the download executor
        // gets more threads.
        loadExecutor = new PriorityExecutor<HttpDiskCache.LoadQueueItemPool.LoadQueueItem>("HttpDiskCache-load", CORE_THREADS, CORE_THREADS, 20, PriorityExecutor.PowerMode.ECONOMY, true);
    }

    private String buildCacheKey(String url, @Nullable String variant) {
        return HashUtil.md5(variant != null ? stringBuilderPool.acquire().append(url).append("x").append(variant).build() : url);
    }

    public static String internalResourceUrl(int resId) {
        return INTERNAL_RESOURCE_SCHEME + resId;
    }

    public static boolean isInternalResourceUrl(String url) {
        return url.startsWith(INTERNAL_RESOURCE_SCHEME);
    }

    public static boolean isHttpUrl(String url) {
        return HTTP_URL_PATTERN.matcher(url).matches();
    }

    public static boolean isDownloadsOrStickersUrl(String url) {
        return url != null && (DOWNLOADS_HOST_PATTERN.matcher(url).matches() || STICKERS_HOST_PATTERN.matcher(url).matches());
    }

    public static int parseInternalResourceId(String url) {
        int resourceId = -1;

        try {
            resourceId = Integer.parseInt(url.substring(INTERNAL_RESOURCE_SCHEME.length()));
        } catch (Exception e) {
            //ignore
        }
        return resourceId;
    }


    /**
     * Prefetches the author's small avatar and the feed thumbnail; each call to prefetch repeats
     * the PerfAnalyzer check.
     */
    public void prefetchMoment(Context context, Moment moment) {
        if(PerfAnalyzer.canPrefetchImages()) {
            BaseViewUtils.Thumbnail feedThumbnail = moment.getFeedThumbnail(context);
            prefetch(moment.getUser().smallUrl);
            if(feedThumbnail != null) {
                prefetch(feedThumbnail.getUrl());
            }
        }
    }

    /**
     * The listener wraps no bitmap listener, so it counts as detached: queueDownload gives it a
     * low priority download and onFileLoaded returns without decoding.
     */
    public void prefetch(String url) {
        if(PerfAnalyzer.canPrefetchImages() && !StringUtils.isBlank(url)) {
            final HttpDiskCache.LoadQueueItemPool.LoadQueueItem loadQueueItem = loadQueueItemPool.acquire();
            final HttpDiskCache.InternalDrawableListenerPool.InternalDrawableListener internalDrawableListener = listenerPool.acquire();
            loadExecutor.execute(loadQueueItem.reuse(url, null, internalDrawableListener.reuse(null)));
        }
    }

    /**
     * Unlike prefetch this ignores PerfAnalyzer; the listener is built with decodeBitmap false, so
     * it is detached (low priority) and gets a null bitmap, which only counts the latch down.
     */
    public void awaitPrefetch(String url, long timeout, TimeUnit unit) throws InterruptedException {
        if(!StringUtils.isBlank(url)) {
            final CountDownLatch latch = new CountDownLatch(1);
            final HttpDiskCache.LoadQueueItemPool.LoadQueueItem loadQueueItem = loadQueueItemPool.acquire();
            final HttpDiskCache.InternalDrawableListenerPool.InternalDrawableListener internalDrawableListener = listenerPool.acquire();
            loadExecutor.execute(loadQueueItem.reuse(url, null, internalDrawableListener.reuse(new HttpDiskCache.BitmapHttpCacheListener() {
                @Override
                public boolean accept(String url, @Nullable String secondaryKey) {
                    return true;
                }

                @Override
                public void onBitmapLoaded(String url, @Nullable String secondaryKey, @Nullable Bitmap bitmap) {
                    latch.countDown();
                }
            }, false)));

            // onError also delivers onBitmapLoaded with null, so the latch is released on failure
            // too; on timeout the method returns quietly and the queued load keeps going.
            latch.await(timeout, unit);
        }
    }

    private void deleteFilesIn(File baseDir) {
        File[] files = baseDir.listFiles();
        for(File file : files) {
            file.delete();
        }
    }


    /**
     * Reads the contact photo stream for a content URL; returns null when the resolver has no
     * photo, and closes the stream even if decoding throws.
     */
    final Bitmap loadContactPhoto(String contentUrl) {
        Bitmap result = null;
        InputStream is = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), Uri.parse(contentUrl));
        if (is != null) {
            try {
                result = BitmapFactory.decodeStream(is);
            } finally {
                IOUtils.closeQuietly(is);
            }
        }
        return result;

    }

    public void putBitmap(Bitmap b, String url, @Nullable String secondaryKey) {
        putBitmap(b, url, 0, 0, secondaryKey);
    }

    /**
     * The memory entry is keyed by the requested size, but the disk file is written only for the
     * unscaled case (both bounds 0 or less), so a scaled bitmap never overwrites the full-size
     * file.
     */
    public void putBitmap(Bitmap b, String url, int maxWidth, int maxHeight, @Nullable String secondaryKey) {
        bitmapMemoryCache.putBitmap(url, maxWidth, maxHeight, secondaryKey, b);
        if (maxWidth <= 0 && maxHeight <= 0) {
            writeBitmapToFile(b, cacheFile(url, secondaryKey));
        }
    }

    @Nullable
    public Bitmap getFromMemory(String url, @Nullable String secondaryKey) {
        return bitmapMemoryCache.getBitmap(url, secondaryKey);
    }

    @Nullable
    public Bitmap getScaledFromMemory(String url, int maxWidth, int maxHeight, @Nullable String secondaryKey) {
        return bitmapMemoryCache.getBitmap(url, maxWidth, maxHeight, secondaryKey);
    }

    @Nullable
    public Bitmap getBitmap(String url, @Nullable String secondaryKey) {
        return loadBitmap(url, 0, 0, secondaryKey);
    }

    /**
     * Memory is checked first, then the disk file; a disk hit is decoded at the requested size and
     * stored in memory under the same size key, so the next call with these arguments is served
     * from memory.
     */
    @Nullable
    public Bitmap loadBitmap(String url, int maxWidth, int maxHeight, @Nullable String secondaryKey) {
        Bitmap bitmap = null;
        urlLocks.lock(url);
        try {
            bitmap = getScaledFromMemory(url, maxWidth, maxHeight, secondaryKey);

            if (bitmap == null) {
                File bitmapFile = cacheFile(url, secondaryKey);
                if (bitmapFile.exists()) {
                    // Touching the modification time records the file as recently used.
                    bitmapFile.setLastModified(System.currentTimeMillis());
                    bitmap = decodeBitmapFile(bitmapFile, maxWidth, maxHeight);
                }
                if (bitmap != null) {
                    bitmapMemoryCache.putBitmap(url, maxWidth, maxHeight, secondaryKey, bitmap);
                    if (Ln.isDebugEnabled()) {
                        Ln.v("%s Image fetched from disk. Stored into in-memory cache. In-memory cache size = %d, URL = %s", TAG,
                                bitmapMemoryCache.size(), url);
                    }
                }
            }
        } finally {
            urlLocks.unlock(url);
        }

        return bitmap;

    }

    /**
     * Writes PNG, whose quality argument is ignored; on any failure the partial file is deleted so
     * a broken file is never served later.
     */
    private static void writeBitmapToFile(Bitmap bitmap, File bitmapFile) {
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(bitmapFile);
            try {
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream))
                    throw new IOException("could not compress bitmap");
            } finally {
                fileOutputStream.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            bitmapFile.delete();
        }

    }

    @WillNotClose
    public boolean loadBitmapAsync(String url, @Nullable String secondaryKey, boolean memoryOnly, HttpDiskCache.BitmapHttpCacheListener listener) {
        return loadBitmapAsync(url, 0, 0, secondaryKey, memoryOnly, listener);
    }


    /**
     * Returns true only when the bitmap was delivered synchronously from memory; false means the
     * load was queued (listener called later), memoryOnly stopped it, or the url was blank.
     */
    @WillNotClose
    public boolean loadBitmapAsync(String url, int maxWidth, int maxHeight, @Nullable String secondaryKey, boolean memoryOnly, HttpDiskCache.BitmapHttpCacheListener listener) {
        if (StringUtils.isBlank(url)) {
            Ln.e("called get drawable with blank url ? :/");
            return false;
        }

        Bitmap bitmap = getScaledFromMemory(url, maxWidth, maxHeight, secondaryKey);
        if (bitmap != null) {
            listener.onBitmapLoaded(url, secondaryKey, bitmap);
            return true;
        }


        if(memoryOnly)
            return false;

        try {
            if(!loadExecutor.execute(loadQueueItemPool.acquire().reuse(url, secondaryKey,
                    listenerPool.acquire().reuse(listener, maxWidth, maxHeight)))) {
                Ln.e("could not add image fetching task for %s", url);
            }
        } catch (Throwable t) {
            // If queuing throws, the listener is told at once with a null bitmap so callers are
            // not left waiting.
            listener.onBitmapLoaded(url, secondaryKey, null);
        }
        return false;

    }



    /**
     * Blank URLs report onError; otherwise the listener gets the file now or after a queued
     * download.
     */
    @WillNotClose
    public void loadFile(String url, @Nullable String secondaryKey, @Nullable HttpDiskCache.HttpDiskCacheListener listener) {
        if (StringUtils.isBlank(url)) {
            if(listener != null)
                listener.onError(url, secondaryKey);
            return;
        }

        if (!tryLoadFromDisk(url, secondaryKey, listener)) {
            queueDownload(url, secondaryKey, listener);

        }

    }

    /**
     * Content and internal resource URLs are reported with a null file, which
     * InternalDrawableListener takes as a cue to decode them itself rather than through
     * loadBitmap.
     */
    private boolean tryLoadFromDisk(String url, @Nullable String secondaryKey, @Nullable HttpDiskCache.HttpDiskCacheListener listener) {
        if (isAvailableLocally(url, secondaryKey)) {
            if(listener != null)
                listener.onFileLoaded(url, secondaryKey, isContentUrl(url) || isInternalResourceUrl(url) ? null : cacheFile(url, secondaryKey));
            return true;
        }
        return false;
    }

    /**
     * The first request for a URL creates its listener list; later requests append to it, so a
     * single finished download notifies them all.
     */
    private void queueDownload(String url, @Nullable String secondaryKey, @Nullable HttpDiskCache.HttpDiskCacheListener listener) {
        synchronized (listenersLock) {
            if (pendingListeners.containsKey(url)) {
                if (listener != null)
                    pendingListeners.get(url).add(listener);
            } else {
                final List<HttpDiskCache.HttpDiskCacheListener> listeners = new LinkedList<HttpDiskCache.HttpDiskCacheListener>();
                if(listener != null)
                    listeners.add(listener);
                pendingListeners.put(url, listeners);

            }
        }


        // detached listeners (prefetches) get a low priority download
        boolean startedNow = submitDownload(url, secondaryKey, !(listener instanceof HttpDiskCache.InternalDrawableListenerPool.InternalDrawableListener && ((HttpDiskCache.InternalDrawableListenerPool.InternalDrawableListener) listener).isDetached()));
        // The executor may refuse the task; the listener stays registered either way and is
        // notified by whichever task for the URL finishes.
        if(startedNow) {
            Ln.d("added download for url %s", url);
        } else {
            Ln.d("did not add a download item to the queue for %s, looks like there is a higher priority item there", url);
        }

    }

    /**
     * Called once by a finishing download task; removing the entry is what lets isAvailableLocally
     * report the URL as available again.
     */
    @Nullable
    final List<HttpDiskCache.HttpDiskCacheListener> removeListeners(String url) {
        synchronized (listenersLock) {
            return pendingListeners.remove(url);
        }
    }

    /**
     * Lets a listener that its own caller declined stay in play when any other pending listener
     * for the same URL still wants the result.
     */
    final boolean offerToListeners(String url, @Nullable String secondaryKey) {
        synchronized (listenersLock) {
            final List<HttpDiskCache.HttpDiskCacheListener> listeners = pendingListeners.get(url);
            if(listeners == null) {
                return false;
            }
            for (HttpDiskCache.HttpDiskCacheListener listener : listeners) {
                if(wantsResult(listener, url, secondaryKey)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Asks the wrapped bitmap listener directly instead of calling
     * InternalDrawableListener.accept, which would release the listener when it declines; a null
     * wrapped listener counts as wanting the result.
     */
    private static boolean wantsResult(HttpDiskCache.HttpDiskCacheListener listener, String url, @Nullable String secondaryKey) {
        if (listener instanceof HttpDiskCache.InternalDrawableListenerPool.InternalDrawableListener) {
            HttpDiskCache.BitmapHttpCacheListener inner = ((HttpDiskCache.InternalDrawableListenerPool.InternalDrawableListener) listener).bitmapListener;
            return inner == null || inner.accept(url, secondaryKey);
        }
        return listener.accept(url, secondaryKey);
    }

    /**
     * The target file is computed now and carried by the task, so the task writes where cacheFile
     * resolves at submit time.
     */
    private boolean submitDownload(String url, @Nullable String secondaryKey, boolean highPriority) {
        final File file = cacheFile(url, secondaryKey);
        return downloadExecutor.execute(new HttpDiskCache.ImageDownloadTask(this, url, secondaryKey, file, highPriority));
    }

    /**
     * Synchronized because decodeOptions and tempStorageBuffer are shared. Scaling happens only
     * when both bounds are positive: a bounds-only pass reads the image size and picks
     * inSampleSize, then a second pass decodes the pixels.
     */
    private synchronized Bitmap decodeBitmapFile(File bitmapFile, int maxWidth, int maxHeight) {
        Bitmap bitmap = null;
        decodeOptions.inPurgeable = true;
        // Reset because the options object keeps the sample size of the previous decode.
        decodeOptions.inSampleSize = 1;
        decodeOptions.inTempStorage = tempStorageBuffer;


        FileInputStream fileInputStream = null;

        if (maxWidth > 0 && maxHeight > 0) {
            try {
                decodeOptions.inJustDecodeBounds = true;
                fileInputStream = new FileInputStream(bitmapFile);
                BitmapFactory.decodeStream(fileInputStream, null, decodeOptions);
                decodeOptions.inSampleSize = ImageUtils.calculateSampleSize(decodeOptions.outWidth, decodeOptions.outHeight, maxWidth, maxHeight, ImageUtils.ScaleType.BIGGER);
            } catch (IOException e) {
                Ln.e(e, "Caught IOException while reading bitmap from cache");
                System.gc();
                return bitmap;

            } catch (Throwable e) {
                Ln.e(e, "Caught error while reading bitmap from cache");
                System.gc();
                return bitmap;
            } finally {
                IOUtils.closeQuietly(fileInputStream);
                // Cleared in finally so the second pass returns pixels and not just bounds.
                decodeOptions.inJustDecodeBounds = false;
            }
        }

        try {
            fileInputStream = new FileInputStream(bitmapFile);
            bitmap = BitmapFactory.decodeStream(fileInputStream, null, decodeOptions);

            // A file that cannot be decoded is deleted, so the next request downloads it again
            // instead of failing on the same file.
            if (bitmap == null) {
                try {
                    bitmapFile.delete();
                } catch (Exception e) {
                    //ignore
                }
            }
        } catch (OutOfMemoryError e) {
            Ln.w(e, "Caught OutOfMemoryError while reading bitmap from cache");
            System.gc();
            OutOfMemoryHandler.requestDebugDump();
            return bitmap;

        } catch (IOException e) {
            Ln.e(e, "Caught IOException while reading bitmap from cache");
            ErrorReporting.report("Caught IOException while reading bitmap from cache", e);

            System.gc();


            return bitmap;
        } catch (Throwable e) {
            Ln.e(e, "Caught error while reading bitmap from cache");
            ErrorReporting.report("Caught error while reading bitmap from cache", e);
            System.gc();
            return bitmap;
        } finally {
            IOUtils.closeQuietly(fileInputStream);
        }

        return bitmap;
    }

    public boolean isContentUrl(String url) {
        return url != null && url.startsWith(CONTENT_SCHEME);
    }

    /**
     * Content and internal resource URLs count as available whenever no download for them is
     * pending; other URLs also need their cache file to exist.
     */
    public boolean isAvailableLocally(String url, @Nullable String secondaryKey) {
        synchronized (listenersLock) {
            return !pendingListeners.containsKey(url)
                    && (isContentUrl(url) || isInternalResourceUrl(url) || cacheFile(url, secondaryKey).exists());
        }
    }

    /**
     * Only for non-HTTP URLs: first tries the string as a readable path, then as a URI resolved
     * through SafeFile; returns null for HTTP URLs or when neither works.
     */
    final File resolveLocalFile(String url) {
        if(!isHttpUrl(url)) {
            File f = null;
            try {
                File candidate = new File(url);
                if(candidate != null && candidate.exists() && candidate.canRead())
                    f = candidate;
            } catch (Throwable t ) {
            }

            try{
                if(f == null) {
                    final Uri uri = Uri.parse(url);
                    IOUtils.SafeFile sf = new IOUtils.SafeFile(uri);
                    if(sf.resolve(MyApplication.getInstance())) {
                        f = sf.file;
                    }
                }
            } catch (Throwable t) {
                // BAD URI
            }

            return f;
        }

        return null;

    }

    /**
     * A resolvable local file wins and the variant is then ignored; otherwise the variant-aware
     * hash names a file in the persistent dir (downloads or stickers URLs) or the cache dir.
     */
    private File cacheFile(String url, @Nullable String secondaryKey) {
        File localFile = resolveLocalFile(url);
        return localFile != null ? localFile : (isDownloadsOrStickersUrl(url) ? new File(persistentCacheDir, buildCacheKey(url, secondaryKey)) : new File(internalCacheDir, buildCacheKey(url, secondaryKey)));
    }

    /**
     * Locks on the class because the counters are static; it returns the current value and then
     * decrements, so no two tasks in one tier share a counter value.
     */
    final long nextCounter(boolean highPriority) {
        synchronized (HttpDiskCache.class) {
            return highPriority ? (highPriorityCounter--) : (lowPriorityCounter--);
        }
    }

/**
 * accept is asked before each delivery; onBitmapLoaded receives null when loading or decoding
 * failed.
 */
public interface BitmapHttpCacheListener {
    boolean accept(String url, @Nullable String secondaryKey);
    void onBitmapLoaded(String url, @Nullable String secondaryKey, @Nullable  Bitmap bitmap);
}

public interface HttpDiskCacheListener {
    boolean accept(@Nullable String url, @Nullable String secondaryKey);
    void onFileLoaded(String url, @Nullable String variant, @Nullable File file);
    void onError(String url, @Nullable String variant);
}

/**
 * Download job for one URL; its priority is recomputed on each resubmission, and runCount counts
 * attempts for retry.
 */
static class ImageDownloadTask implements Prioritized, Runnable {
    final HttpDiskCache cache;
    long priority;
    String url;
    String variant;
    File file;
    boolean highPriority;
    int permitCount;
    int runCount;
    long created;

    public ImageDownloadTask(HttpDiskCache cache, String url, String variant, File file, boolean highPriority) {
        this.cache = cache;
        this.url = url;
        this.variant = variant;
        this.file = file;
        this.highPriority = highPriority;
        // Set before reset because reset subtracts 100 per permit.
        this.permitCount = pickPermitCount(url);
        this.runCount = 0;
        reset();
    }

    /**
     * Priority is counter minus 100 per permit and 1000 per earlier run: a high priority full-size
     * JPG (5 permits) on its second run gets C - 500 - 1000 = C - 1500, where C is the counter
     * value.
     */
    public void reset() {
        priority = cache.nextCounter(highPriority);
        priority -= (100 * permitCount);
        // Restarting the clock means run measures waiting time from the latest submission.
        created = System.currentTimeMillis();
        priority -= (1000 * runCount);
    }

    public boolean retry() {
        // Only high priority tasks retry; runCount is incremented at the start of run, so a
        // failing task runs at most five times in total.
        if (highPriority && runCount < 5L) {
            reset();
            return cache.downloadExecutor.execute(this);
        } else {
            return false;
        }
    }

    private int pickPermitCount(String url) {
        return HttpDiskCache.PROFILE_PHOTO_PATTERN.matcher(url).matches() ? 1 :
                HttpDiskCache.USER_PHOTO_PATTERN.matcher(url).matches() ? 2 : HttpDiskCache.FULL_JPG_PATTERN.matcher(url).matches() ? 5 : 3;
    }

    @Override
    public long getItemPriority() {
        return priority;
    }

    @Override
    public String getItemKey() {
        return url;
    }

    @Override
    public void run() {
        InputStream is = null;
        BufferedOutputStream bos = null;
        boolean failed = false;
        cache.fileLocks.lock(url);
        runCount++;
        // Low priority work sets the executor to ECONOMY. A high priority task picks a mode from
        // its queue time: 1500 ms gives NORMAL, 2500 ms gives SPEED, 500 ms gives ECONOMY.
        if (!highPriority) {
            Ln.d("PriorityExecutor setting priority to ECONOMY because handling cache task");
            cache.downloadExecutor.setPowerMode(PriorityExecutor.PowerMode.ECONOMY);
        } else {
            long currentTime = System.currentTimeMillis();
            long waited = currentTime - created;
            if (waited > 2000L) {
                Ln.d("PriorityExecutor setting priority to MAX because waited too long %s", waited);
                cache.downloadExecutor.setPowerMode(PriorityExecutor.PowerMode.SPEED);
            } else if (waited > 1000L) {
                Ln.d("PriorityExecutor setting priority to NORMAL because waited ok %s", waited);
                cache.downloadExecutor.setPowerMode(PriorityExecutor.PowerMode.NORMAL);
            } else {
                Ln.d("PriorityExecutor setting priority to ECONOMY because did not wait at all %s", waited);
                cache.downloadExecutor.setPowerMode(PriorityExecutor.PowerMode.ECONOMY);
            }

        }

        try {
            // An existing file means an earlier task for the same URL already finished; this task
            // only notifies listeners.
            if (!file.exists()) {
                try {
                    // Permits are taken before the request and returned in the inner finally, even
                    // when the copy fails or a retry returns early.
                    cache.downloadPermits.acquireUninterruptibly(permitCount);
                    is = cache.webServiceClient.get(url);
                    bos = new BufferedOutputStream(new FileOutputStream(file), 8192);
                    IOUtils.copy(is, bos);
                    // Closing here flushes the buffered bytes before the download counts as
                    // successful; the later closeQuietly then has nothing to do.
                    bos.close();
                    Ln.d("%s downloaded file %s", "HttpDiskCache", url);
                } catch (IOException e) {

                    failed = true;
                    // Removes the partial file so isAvailableLocally and later tasks do not treat
                    // it as complete.
                    file.delete();
                    if (Ln.isDebugEnabled()) {
                        Ln.e(e, "%s Unable to download file %s", "HttpDiskCache", url);
                    }

                    if (retry()) {
                        Ln.d("download: decided to re-try failing task. current run count: " + runCount);
                        // Listeners stay registered for the resubmitted task; the outer finally
                        // still releases the URL lock.
                        return;
                    }
                } finally {
                    IOUtils.closeQuietly(is);
                    IOUtils.closeQuietly(bos);
                    cache.downloadPermits.release(permitCount);
                }
            } else {
                // a file that already exists is already cached, so it is reported to the listeners as loaded
                failed = false;
            }


            // Listeners are removed before notification, so a loadFile arriving now sees no
            // pending entry and is served from the file on disk.
            List<HttpDiskCache.HttpDiskCacheListener> listeners = cache.removeListeners(url);
            if (listeners != null) {
                if (!failed) {
                    for (HttpDiskCache.HttpDiskCacheListener listener : listeners) {
                        if (listener.accept(url, variant)) {
                            listener.onFileLoaded(url, variant, file);
                        }
                    }
                } else {
                    for (HttpDiskCache.HttpDiskCacheListener listener : listeners) {
                        if (listener.accept(url, variant)) {
                            listener.onError(url, variant);
                        }
                    }
                    // Thrown after all accepting listeners were told of the error, and only when
                    // listeners were registered, so the failure surfaces on the executor thread.
                    throw new RuntimeException("could not download file");
                }
            }

        } finally {
            cache.fileLocks.unlock(url);
        }


    }
}

/**
 * Pools listeners that turn file callbacks into bitmap callbacks; each listener reaches the cache
 * through this pool.
 */
static class InternalDrawableListenerPool extends BaseObjectPool<HttpDiskCache.InternalDrawableListenerPool.InternalDrawableListener> {
        final HttpDiskCache cache;

        public InternalDrawableListenerPool(HttpDiskCache cache) {
            super(10, 20);
            this.cache = cache;
        }

        @Override
        protected BaseObjectPool.Poolable createNew(BaseObjectPool pool) {
            return createListener(pool);
        }

        protected HttpDiskCache.InternalDrawableListenerPool.InternalDrawableListener createListener(BaseObjectPool<HttpDiskCache.InternalDrawableListenerPool.InternalDrawableListener> pool) {
            return new HttpDiskCache.InternalDrawableListenerPool.InternalDrawableListener(this, this);
        }


/**
 * Wraps an optional BitmapHttpCacheListener; onFileLoaded, onError and a declining accept each
 * release it to its pool, so callers must not touch it afterwards.
 */
public static class InternalDrawableListener extends BaseObjectPool.Poolable implements HttpDiskCache.HttpDiskCacheListener {

    @Nullable
    private HttpDiskCache.BitmapHttpCacheListener bitmapListener;
    private int maxWidth, maxHeight;
    private boolean decodeBitmap;
    final HttpDiskCache.InternalDrawableListenerPool pool;

    protected InternalDrawableListener(HttpDiskCache.InternalDrawableListenerPool pool, BaseObjectPool basePool) {
        super(pool, basePool);
        this.pool = pool;
    }

    /**
     * Overloads default to decoding and to size 0 by 0, which loadBitmap treats as unscaled.
     */
    public HttpDiskCache.InternalDrawableListenerPool.InternalDrawableListener reuse(@Nullable HttpDiskCache.BitmapHttpCacheListener drawableHttpCacheListener) {
        return reuse(drawableHttpCacheListener, true);
    }

    public HttpDiskCache.InternalDrawableListenerPool.InternalDrawableListener reuse(@Nullable HttpDiskCache.BitmapHttpCacheListener drawableHttpCacheListener, boolean decodeBitmap) {
        return reuse(drawableHttpCacheListener, decodeBitmap, 0, 0);
    }

    public HttpDiskCache.InternalDrawableListenerPool.InternalDrawableListener reuse(@Nullable HttpDiskCache.BitmapHttpCacheListener drawableHttpCacheListener, int maxWidth, int maxHeight) {
        return reuse(drawableHttpCacheListener, true, maxWidth, maxHeight);
    }

    public HttpDiskCache.InternalDrawableListenerPool.InternalDrawableListener reuse(@Nullable HttpDiskCache.BitmapHttpCacheListener drawableHttpCacheListener, boolean decodeBitmap, int maxWidth, int maxHeight) {
        this.bitmapListener = drawableHttpCacheListener;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.decodeBitmap = decodeBitmap;
        return this;
    }

    /**
     * Restores the defaults so a recycled listener does not keep the previous caller's listener or
     * size.
     */
    @Override
    protected void cleanup() {
        this.bitmapListener = null;
        this.maxWidth = this.maxHeight = 0;
        this.decodeBitmap = true;

    }

    /**
     * True when no one waits for a decoded bitmap; queueDownload gives such listeners a low
     * priority download.
     */
    public boolean isDetached() {
        return bitmapListener == null || !decodeBitmap;

    }

    /**
     * A null file means an internal resource or a content URL: the first is decoded from app
     * resources, the second read as a contact photo, and either result is cached in memory
     * unscaled; a real file is decoded at the requested size through loadBitmap.
     */
    @Override
    public void onFileLoaded(String url, @Nullable String secondaryKey, @Nullable File file) {
        try {
            final HttpDiskCache.BitmapHttpCacheListener listener = bitmapListener;
            if (listener == null) {
                //looks like a cache boys
                Ln.d("%s loaded file while there is no listener, looks like a pre-cache ;) %s", HttpDiskCache.TAG, url);
                return;
            }

            if(!decodeBitmap) {
                listener.onBitmapLoaded(url, secondaryKey, null);
                return;
            }

            Bitmap bitmap = null;

            if (file == null) {
                if (HttpDiskCache.isInternalResourceUrl(url)) {
                    final int resId = HttpDiskCache.parseInternalResourceId(url);
                    if(resId > -1) {
                        bitmap = BitmapFactory.decodeResource(pool.cache.context.getResources(), resId);
                    }
                } else {
                    bitmap = pool.cache.loadContactPhoto(url);
                }

                if (bitmap != null) {
                    pool.cache.bitmapMemoryCache.putBitmap(url, secondaryKey, bitmap);
                }
            } else {
                bitmap = pool.cache.loadBitmap(url, maxWidth, maxHeight, secondaryKey);
            }

            listener.onBitmapLoaded(url, secondaryKey, bitmap);
        } finally {
            // Released even if decoding throws, so the pooled listener always returns to its pool
            // after this callback.
            release();
        }

    }

    @Override
    public void onError(String url, @Nullable String secondaryKey) {
        try {
            if(bitmapListener != null) {
                bitmapListener.onBitmapLoaded(url, secondaryKey, null);
            }
        } finally {
            release();
        }
    }

    /**
     * Declining releases the listener at once. Example: the wrapped listener returns false and no
     * other pending listener for the URL wants the result, so this returns false and the object
     * goes back to the pool.
     */
    @Override
    public boolean accept(String url, String secondaryKey) {
        boolean accepted = bitmapListener == null || bitmapListener.accept(url, secondaryKey) || pool.cache.offerToListeners(url, secondaryKey);
        if(!accepted) {
            release();
        }
        return accepted;
    }
}
    }

/**
 * Pools the load requests run by loadExecutor; each item reaches the cache through this pool.
 */
static class LoadQueueItemPool extends BaseObjectPool<HttpDiskCache.LoadQueueItemPool.LoadQueueItem> {
        final HttpDiskCache cache;


        public LoadQueueItemPool(HttpDiskCache cache) {
            super(5, 100);
            this.cache =cache;
        }

        @Override
        protected BaseObjectPool.Poolable createNew(BaseObjectPool pool) {
            return createLoadQueueItem(pool);
        }

        protected HttpDiskCache.LoadQueueItemPool.LoadQueueItem createLoadQueueItem(BaseObjectPool<HttpDiskCache.LoadQueueItemPool.LoadQueueItem> pool) {
            return new HttpDiskCache.LoadQueueItemPool.LoadQueueItem(this, this);
        }


/**
 * Equality is by URL only and ordering is by creation time; getItemPriority returns -created, so
 * an item made at 2000 ms has priority -2000, lower than one made at 1000 ms.
 */
public static class LoadQueueItem extends BaseObjectPool.Poolable implements Prioritized, Comparable, Runnable {
        String url, variant;
        @Nullable
        HttpDiskCache.InternalDrawableListenerPool.InternalDrawableListener listener;
        long created;
        final HttpDiskCache.LoadQueueItemPool pool;

        protected LoadQueueItem(HttpDiskCache.LoadQueueItemPool pool, BaseObjectPool basePool) {
            super(pool, basePool);
            this.pool = pool;
        }

        /**
         * Stamps the creation time that drives both compareTo and getItemPriority.
         */
        protected HttpDiskCache.LoadQueueItemPool.LoadQueueItem reuse(String url, @Nullable String secondaryKey, @Nullable HttpDiskCache.InternalDrawableListenerPool.InternalDrawableListener listener) {
            this.listener = listener;
            this.url = url;
            this.variant= secondaryKey;
            this.created = System.currentTimeMillis();
            return this;
        }

        /**
         * variant is not cleared; reuse overwrites it before the next run.
         */
        @Override
        protected void cleanup() {
            url = null;
            listener = null;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof HttpDiskCache.LoadQueueItemPool.LoadQueueItem) {
                HttpDiskCache.LoadQueueItemPool.LoadQueueItem other = (HttpDiskCache.LoadQueueItemPool.LoadQueueItem) o;
                return url == other.url || (url != null && url.equals(other.url));
            }
            return false;

        }

        @Override
        public int compareTo(Object o) {
            if (o instanceof HttpDiskCache.LoadQueueItemPool.LoadQueueItem) {
                HttpDiskCache.LoadQueueItemPool.LoadQueueItem other = (HttpDiskCache.LoadQueueItemPool.LoadQueueItem) o;
                return (created < other.created ? -1 : (created > other.created ? 1 : 0));
            }

            return -1;

        }

        @Override
        public long getItemPriority() {
            return -created;
        }

        @Override
        public String getItemKey() {
            return url;
        }

        /**
         * accept is checked first; it releases the listener when declining, so the item does
         * nothing more. Internal resources go straight to onFileLoaded with a null file, local
         * paths with their file, and anything unresolved or HTTP goes through loadFile; content
         * URLs that do not resolve to a file reach the null-file branch through tryLoadFromDisk.
         */
        @Override
        public void run() {
            Ln.d("%s running load queue item for downloading %s", HttpDiskCache.TAG, url);
            if(listener != null && listener.accept(url, variant)) {
                if (HttpDiskCache.isInternalResourceUrl(url)) {
                    listener.onFileLoaded(url, variant, null);
                } else if (!HttpDiskCache.isHttpUrl(url)) {
                    final File f = pool.cache.resolveLocalFile(url);
                    if(f != null) {
                        listener.onFileLoaded(url, variant, f);
                    } else {
                        pool.cache.loadFile(url, variant, listener);
                    }
                } else {
                    pool.cache.loadFile(url, variant, listener);
                }
            }

            // The item returns to its pool after handing work on; it does not wait for any
            // download it queued.
            release();
        }
    }
    }
}
