/*
 * Fetches images and other files by url through in-memory bitmap caches and files on disk,
 * downloading missing web urls in the background. Memory hits from getDrawable and getNativeBitmap
 * answer on the caller's thread. Misses, and preCache, go onto the load-queue executor, whose
 * LoadQueueItem resolves resource, local and web urls. For web urls it registers the listener in a
 * per-url map and submits an ImageDownloadTask to the prioritized download executor. The task
 * writes the response to a file named from the url, then pops every listener registered for that
 * url and reports the file or the failure. Pooled wrapper listeners turn that file into a Bitmap
 * or native bitmap for the original callback, and shared state is guarded by listenerLock, the
 * class lock, method synchronization and url-named locks.
 */
package com.path.base.util.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import com.path.PathApiClient;
import com.path.base.App;
import com.path.base.pools.BaseObjectPool;
import com.path.base.pools.BaseObjectPool.Poolable;
import com.path.base.pools.StringBuilderPool;
import com.path.base.util.BitmapCache;
import com.path.base.util.CrashHandler;
import com.path.base.util.ImageUtils;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.common.util.FileUtils2;
import com.path.common.util.HmacSha1Util;
import com.path.common.util.LocalFile;
import com.path.common.util.Logger;
import com.path.common.util.bugs.ErrorReporting;
import com.path.common.util.guava.Lists;
import com.path.common.util.guava.Maps;
import com.path.common.util.sync.NamedLockPool;
import com.path.common.util.sync.Prioritized;
import com.path.common.util.sync.PriorityExecutor;
import com.path.common.util.sync.PriorityExecutor.PowerMode;
import com.path.nativebitmap.NativeBitmapLruCache;
import com.path.nativebitmap.NativeBitmapLruCache.NativeBitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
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

import org.apache.commons.lang3.StringUtils;

public class HttpDiskCache {

    private static final String TAG = "HttpDiskCache";
    /**
     * Capacity handed to the native LRU, 20 * 1024 * 1024 = 20,971,520, in whatever unit
     * NativeBitmapLruCache measures.
     */
    private static final int NATIVE_MEMORY_CACHE_MAX_SIZE = 20*1024*1024;
    private static final int N_CONSUMER_COUNT = 4;

    public static final String RESOURCE_PREFIX = "internal_resource://";
    /**
     * Any url with this prefix counts as a contact photo in isContactUri, so every content-scheme
     * url takes the contact branch in isCached and checkCachedImageExists.
     */
    private static final String CONTACT_URI = "content://";

    private static final long MIN_PRIORITY = Long.MIN_VALUE + 100000L;
    /**
     * Handed out by getNextImageDownloadTaskPriority under the class lock: high-priority tasks
     * count down from Long.MAX_VALUE and low-priority ones from 0, so the two ranges stay far
     * apart.
     */
    private static long highPriorityCounter = Long.MAX_VALUE;
    private static long lowPriorityCounter = 0L;

    /**
     * Package-private so an ImageDownloadTask can resubmit itself in retry and switch the power
     * mode in run.
     */
    final PriorityExecutor<ImageDownloadTask> downloadExecutor;
    private final PriorityExecutor<LoadQueueItemPool.LoadQueueItem> loadQueueExecutor;

    /**
     * Thresholds in milliseconds, compared in ImageDownloadTask.run against how long a
     * high-priority task waited since its last reset.
     */
    private static final long NORMAL_WAIT = 1000l;
    private static final long LONG_WAIT = 2000l;
    private static final long SHORT_WAIT = 200l;

    private static final int MIN_DOWNLOADER_CNT = 1;
    private static final int MAX_DOWNLOADER_CNT = 4;
    private static final int IDLE_DOWNLOADER_TIMEOUT = 30;

    /**
     * Compared with runCount after the increment in run, so a high-priority task runs at most five
     * times.
     */
    private static final long IMAGE_DOWNLOAD_RETRY_LIMIT = 5l;

    /**
     * Urls matching either pattern go to persistentCacheDir; matches() needs the whole string,
     * hence the leading and trailing .*.
     */
    private static final Pattern DOWNLOADS_PATTERN = Pattern.compile(".*downloads\\.path\\.com.*");
    private static final Pattern STICKERS_PATTERN = Pattern.compile(".*stickers\\-assets\\.path\\.com.*");
    private static final String PERSISTENT_CACHE_FOLDER_NAME = "persistent_cache";

    public static boolean isResourceUrl(String url) {
        return url.startsWith(RESOURCE_PREFIX);
    }

    /**
     * Any url starting with http, which includes https; other urls are tried as local paths, uris,
     * resources or contacts.
     */
    public static boolean isWebUrl(String url) {
        return url.startsWith("http");
    }

    public static boolean shouldPersistForever(String url) {
        return url != null
                && (DOWNLOADS_PATTERN.matcher(url).matches() || STICKERS_PATTERN.matcher(url).matches());
    }

    /**
     * Created when the class loads; the constructor reads App.getInstance(), so the application
     * object must exist before this class is first used.
     */
    private static final HttpDiskCache sInstance = new HttpDiskCache();
    private final Object listenerLock = new Object();
    /**
     * Keyed by url alone, without extraId. A present key means a download is in flight, and its
     * list collects every listener that the first finishing task pops and notifies. Every access
     * holds listenerLock.
     */
    private final Map<String, List<HttpDiskCacheListener>> listenersForOutstandingDownloads = Maps.newHashMap();

    /**
     * Handed to opts.inTempStorage; only touched inside the synchronized
     * createBitmapFromCacheFile.
     */
    private byte[] bitmapLoadTempStorage = new byte[1024 * 64]; // 64K

    /**
     * Locked by url in getBitmapFromCache so two threads do not decode and cache the same url at
     * once.
     */
    private NamedLockPool cacheToBitmapLockPool = new NamedLockPool(10, false /* not fair */);

    /**
     * Mutated on every call of createBitmapFromCacheFile; that method's synchronization keeps one
     * decode's settings from leaking into another running at the same time.
     */
    BitmapFactory.Options opts = new BitmapFactory.Options();
    /**
     * Ten permits shared by all downloads; each task takes as many as its load, so two big photos
     * at 5 each use them all while ten profile photos at 1 each can run together.
     */
    Semaphore imageDownloadSemaphore = new Semaphore(10, false);
    /**
     * Locked by url for the whole of ImageDownloadTask.run, because several tasks for one url can
     * be submitted and they write the same cache file.
     */
    final NamedLockPool downloadUrlLockPool = new NamedLockPool(10, true);

    final Context context;
    private final NativeBitmapLruCache<String> nativeMemoryLruCache = new NativeBitmapLruCache<String>(NATIVE_MEMORY_CACHE_MAX_SIZE);

    private LoadQueueItemPool loadQueueItemPool = new LoadQueueItemPool(this);
    private InternalDrawableListenerPool internalDrawableListenerPool = new InternalDrawableListenerPool(this);
    private InternalNativeBitmapListenerPool internalNativeBitmapListenerPool = new InternalNativeBitmapListenerPool(this);

    /**
     * Picks the persistent directory in falling order: the external files dir, then the internal
     * files dir when the external one is null or absent, then the cache dir. Throwables from these
     * lookups are swallowed. A failed mkdirs is reported, not thrown, so later writes there fail
     * one file at a time.
     */
    private HttpDiskCache() {
        context = App.getInstance();
        cacheDir = context.getCacheDir();

        try {
            persistentCacheDir = context.getExternalFilesDir(PERSISTENT_CACHE_FOLDER_NAME);
        } catch (Throwable t) {
            persistentCacheDir = null;
        }

        try {
            if (persistentCacheDir == null || !persistentCacheDir.exists())
                persistentCacheDir = new File(context.getFilesDir(), PERSISTENT_CACHE_FOLDER_NAME);
        } catch (Throwable t) {}

        if (persistentCacheDir == null)
            persistentCacheDir = cacheDir;

        if (persistentCacheDir != null && !persistentCacheDir.exists())
            if (!persistentCacheDir.mkdirs()) {
                ErrorReporting.report(
                        "failed to make the persistent disk cache directory.",
                        new FileNotFoundException(persistentCacheDir.getAbsolutePath())
                );
            }

        downloadExecutor = new PriorityExecutor<ImageDownloadTask>(
                    "http-disk-cache-download",
                    MIN_DOWNLOADER_CNT,
                    MAX_DOWNLOADER_CNT,
                    IDLE_DOWNLOADER_TIMEOUT,
                    PowerMode.NORMAL,
                    false
            );

        // Built like downloadExecutor, but with 1 and 1 where that passes MIN_DOWNLOADER_CNT and
        // MAX_DOWNLOADER_CNT, and with ECONOMY power mode.
        loadQueueExecutor = new PriorityExecutor<LoadQueueItemPool.LoadQueueItem>(
                "http-disk-cache-load-queue",
                1,
                1,
                20,
                PowerMode.ECONOMY,
                true
        );
    }

    /**
     * Encodes url alone, or url followed by x and extraId when extraId is set, so the same url
     * with and without an extraId encodes different strings. Example: url u with extraId 7 encodes
     * ux7.
     */
    private String fileCacheKey(String url, String extraId) {
        if (extraId != null) {
            return HmacSha1Util.hexEncodeUtf8(
                    StringBuilderPool.getInstance().get()
                            .append(url)
                            .append("x")
                            .append(extraId)
                            .toStringAndRelease()
            );
        } else {
            return HmacSha1Util.hexEncodeUtf8(url);
        }
    }

    public static String createResourceUrl(int resourceId) {
        return RESOURCE_PREFIX + String.valueOf(resourceId);
    }

    public static int getResourceIdFromResourceUrl(String resourceUrl) {
        try {
            return Integer.parseInt(resourceUrl.substring(RESOURCE_PREFIX.length()));
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * The wrapper has no inner listener, so isForCache is true, the download is queued at low
     * priority, and onDownloadReadyInBackground returns without decoding. Nothing happens when
     * prefetching is disallowed or the url is blank.
     */
    public void preCache(String url) {
        if (!PerfAnalyzer.canPrefetchImages())
            return;
        if(StringUtils.isBlank(url))    return;
        loadQueueExecutor.execute(loadQueueItemPool.get().init(url, null, internalDrawableListenerPool.get().init(null)));
    }

    /**
     * Blocks until the file is ready, the fetch fails, or the timeout ends. The wrapper is built
     * with createBitmap false, so it reports the file without decoding, and being for cache, its
     * download runs at low priority. Returns null on timeout, and also on failure, because onFail
     * delivers a null file that becomes list.get(0).
     */
    public File preCacheSync(String url, long timeout, TimeUnit timeUnit) throws InterruptedException {
        if(StringUtils.isBlank(url))
            return null;

        final CountDownLatch latch = new CountDownLatch(1);
        final List<File> list = Lists.newArrayList();
        loadQueueExecutor.execute(loadQueueItemPool.get().init(url, null, internalDrawableListenerPool.get().init(new BitmapHttpCacheListener() {
            @Override
            public boolean shouldContinueProcessing(String url, String extraId) {
                return true;
            }

            @Override
            public void onFetchResult(String url, String extraId, Bitmap bitmap, File file) {
                list.add(file);
                latch.countDown();
            }
        }, false)));

        // The await result is ignored; an empty list afterwards means the timeout elapsed first.
        latch.await(timeout, timeUnit);
        return list.size() == 0 ? null : list.get(0);
    }

    public static HttpDiskCache getInstance() {
        return sInstance;
    }


    private File cacheDir;
    private File persistentCacheDir;

    /**
     * Deletes each entry directly in dir; File.delete leaves non-empty subdirectories in place.
     */
    private void clearAllFiles(File dir) {
        for(File f : dir.listFiles()) {
            f.delete();
        }
    }

    /**
     * Returns null when the contact has no photo. The stream is closed after decoding.
     */
    final Bitmap getBitmapFromContact(String uri) {

        InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(
                context.getContentResolver(),
                Uri.parse(uri)
        );

        if (inputStream == null)
            return null;

        try {
            return BitmapFactory.decodeStream(inputStream);
        } finally {
            FileUtils2.closeQuietly(inputStream);
        }
    }

    public void updateCacheFile(Bitmap bitmap, String url, String extraId) {
        updateCacheFile(bitmap, url, 0, 0, extraId);
    }

    /**
     * Always stores the bitmap in BitmapCache under the given size. The PNG disk copy is written
     * only when both bounds are 0 or less, so a call with 200 x 0 stays memory-only. For a url
     * that resolves to a readable local file, the destination is that file itself.
     */
    public void updateCacheFile(Bitmap bitmap, String url, int maxWidth, int maxHeight, String extraId) {
        BitmapCache.getInstance().putBitmapSized(url, maxWidth, maxHeight, extraId, bitmap);

        // only cache non sized bitmaps
        if (maxWidth <= 0 && maxHeight <= 0) {
            File cacheFile = cacheKeyToFile(url, extraId);
            HttpDiskCache.createCacheFileFromBitmap(
                    bitmap,
                    cacheFile
            );
        }
    }

    public NativeBitmap<String> getNativeBitmapFromMemoryCache(String key) {
        return nativeMemoryLruCache.get(key);
    }

    /**
     * Tries the native LRU first, then the disk file derived with no extraId. A file found on disk
     * has its modified time refreshed, is loaded into the LRU as JPEG and read back. If the entry
     * read back is missing or invalid, the file is deleted so a later request downloads it again.
     */
    public NativeBitmap<String> getNativeBitmapFromCache(String key) {
        NativeBitmap<String> nativeBitmap = getNativeBitmapFromMemoryCache(key);

        if (nativeBitmap != null && nativeBitmap.isValid())
            return nativeBitmap;

        File cacheFile = cacheKeyToFile(key, null);

        if (cacheFile.exists()) {
            cacheFile.setLastModified(System.currentTimeMillis());
            nativeMemoryLruCache.put(key, cacheFile.getAbsolutePath(), Bitmap.CompressFormat.JPEG);
            nativeBitmap = nativeMemoryLruCache.get(key);

            if (nativeBitmap == null || !nativeBitmap.isValid()) {
                cacheFile.delete();
            }
        }

        return nativeBitmap;
    }

    /**
     * Returns true only when a valid native bitmap is already in memory, and then the listener has
     * already been called on this thread. Otherwise returns false: with onlyCache nothing more
     * happens. Without it, the request is queued and the listener hears later, or hears a null
     * result at once if queueing throws.
     */
    public boolean getNativeBitmap(String url, boolean onlyCache, NativeBitmapHttpCacheListener listener) {
        if (StringUtils.isBlank(url)) {
            Logger.error("called get nativeBitmap with blank url ? :/");
            return false;
        }

        NativeBitmap<String> nativeBitmap = getNativeBitmapFromMemoryCache(url);

        if (nativeBitmap != null && nativeBitmap.isValid()) {
            listener.onFetchResult(url, nativeBitmap, null);
            return true;
        } else if (onlyCache) {
            return false;
        } else {
            try {
                if (!loadQueueExecutor.execute(loadQueueItemPool.get().init(url, null, internalNativeBitmapListenerPool.get().init(listener)))) {
                    Logger.error("could not add image fetching task for %s", url);
                    return false;
                }
            } catch (Throwable e) {
                listener.onFetchResult(url, null, null);
            }
        }

        return false;
    }

    /**
     * BitmapCache is checked with extraId, but the native LRU is keyed by url alone, so a native
     * hit ignores extraId.
     */
    public Bitmap getBitmapFromMemoryCache(String url, String extraId) {
        // check the bitmap cache first
        Bitmap bitmap = BitmapCache.getInstance().getBitmap(url, extraId);
        if (bitmap == null) {
            // then the native cache
            NativeBitmap<String> nativeBitmap = nativeMemoryLruCache.get(url);
            if (nativeBitmap != null && nativeBitmap.isValid()) {
                bitmap = nativeBitmap.getBitmap();
            }
        }

        return bitmap;
    }

    /**
     * The sized lookup touches BitmapCache only, never the native LRU.
     */
    public Bitmap getBitmapFromMemoryCache(String url, int maxWidth, int maxHeight, String extraId) {
        return BitmapCache.getInstance().getBitmapSized(url, maxWidth, maxHeight, extraId);
    }

    public Bitmap getBitmapFromCache(String url, String extraId) {
        return getBitmapFromCache(url, 0, 0, extraId);
    }

    /**
     * Checks memory, then disk, under a url-named lock held until return. A disk hit refreshes the
     * file's modified time, is decoded at the requested bounds and put into BitmapCache under the
     * same size key, so the next call is a memory hit.
     */
    public Bitmap getBitmapFromCache(String url, int maxWidth, int maxHeight, String extraId) {
        cacheToBitmapLockPool.lock(url);

        try {
            Bitmap bitmap = getBitmapFromMemoryCache(url, maxWidth, maxHeight, extraId);

            if (bitmap == null) {
                File cacheFile = cacheKeyToFile(url, extraId);
                if (cacheFile.exists()) {
                    cacheFile.setLastModified(System.currentTimeMillis());
                    bitmap = createBitmapFromCacheFile(cacheFile, maxWidth, maxHeight);
                }

                // A null bitmap deletes the cache file, unless it is a local file, even when it did
                // not exist or failed to decode, so the next request starts a fresh download.
                if (bitmap != null) {
                    BitmapCache.getInstance().putBitmapSized(url, maxWidth, maxHeight, extraId, bitmap);
                    Logger.isDebugEnabled();
                } else if (localFileFromUrl(url) == null) {
                    cacheFile.delete();
                }
            }

            return bitmap;
        } finally {
            cacheToBitmapLockPool.unlock(url);
        }
    }

    /**
     * Writes lossless PNG at quality 100. close() is called inside the try so a failed flush
     * counts as a failure and deletes the partial file; closeQuietly in finally only matters on
     * the exception path.
     */
    private static void createCacheFileFromBitmap(Bitmap bitmap, File destination) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(destination);
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream))
                throw new IOException("could not compress bitmap");
            fileOutputStream.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            destination.delete();
        }
        finally {
            FileUtils2.closeQuietly(fileOutputStream);
        }
    }

    public boolean getDrawable(String url, String extraId, boolean onlyCache, BitmapHttpCacheListener listener) {
        return getDrawable(url, 0, 0, extraId, onlyCache, listener);
    }

    /**
     * True means the listener was already called from memory on this thread. False covers a
     * cache-only miss, a queueing failure, or a request that will be answered later from the
     * load-queue thread.
     */
    public boolean getDrawable(String url, int maxWidth, int maxHeight, String extraId, boolean onlyCache, BitmapHttpCacheListener listener) {
        if (StringUtils.isBlank(url)) {
            Logger.error("called get drawable with blank url ? :/");
            return false;
        }

        Bitmap bitmap = getBitmapFromMemoryCache(url, maxWidth, maxHeight, extraId);

        if (bitmap != null) {
            listener.onFetchResult(url, extraId, bitmap, null);
            return true;
        } else if (onlyCache) {
            return false;
        } else {
            try {
                // The wrapper carries maxWidth and maxHeight so the later decode in
                // onDownloadReadyInBackground honours them.
                if (!loadQueueExecutor.execute(loadQueueItemPool.get().init(url, extraId, internalDrawableListenerPool.get().init(listener, maxWidth, maxHeight)))) {
                    Logger.error("could not add image fetching task for %s", url);
                    return false;
                }
            } catch (Throwable e) {
                listener.onFetchResult(url, extraId, null, null);
            }
        }

        return false;
    }

    /**
     * A blank url fails at once. A cached url is reported on this thread; only otherwise is a
     * download arranged.
     */
    public void getFile(String url, String extraId, HttpDiskCacheListener listener) {
        if (StringUtils.isBlank(url)) {
            if (listener != null)
                listener.onFail(url, extraId);

            return;
        }

        // already cached
        if (checkCachedImageExists(url, extraId, listener))
            return;

        // not cached, download it async
        downloadIfNecessary(url, extraId, listener);
    }

    /**
     * Contact and resource urls are reported with a null file, which tells the drawable wrapper to
     * decode from the contact or resource instead of the disk. Returns true even with a null
     * listener, so nothing is downloaded.
     */
    private boolean checkCachedImageExists(String url, String extraId, HttpDiskCacheListener listener) {
        if(isCached(url, extraId)) {
            if (listener != null) {
                File cacheFile;
                if (isContactUri(url) || isResourceUrl(url)) {
                    cacheFile = null;
                }
                else {
                    cacheFile = cacheKeyToFile(url, extraId);
                }
                listener.onDownloadReadyInBackground(url, extraId, cacheFile);
            }

            return true;
        }

        return false;
    }

    /**
     * Registers the listener under listenerLock. The first caller creates the list even when its
     * listener is null, so isCached reports false until the download finishes. A task is submitted
     * on every call, even when the url already has a list; a false return from execute is only
     * logged.
     */
    private void downloadIfNecessary(String url, String extraId, HttpDiskCacheListener listener) {
        synchronized (listenerLock) {
            if(listenersForOutstandingDownloads.containsKey(url)) {
                if (listener != null)
                    listenersForOutstandingDownloads.get(url).add(listener); // already downloading, add listener to notification queue
            }
            else {
                List<HttpDiskCacheListener> listeners = new LinkedList<HttpDiskCacheListener>();
                if (listener != null)
                    listeners.add(listener);

                listenersForOutstandingDownloads.put(url, listeners); // start downloading, create notification queue
            }
        }

        // Only a drawable wrapper marked for cache, as built by preCache or preCacheSync, gives
        // low priority; any other listener, including a native wrapper or null, gives high
        // priority.
        boolean highPriority = !(listener instanceof InternalDrawableListenerPool.InternalDrawableListener)
                || !((InternalDrawableListenerPool.InternalDrawableListener)listener).isForCache();

        if (downloadInBackground(url, extraId, highPriority)) {
            Logger.debug("added download for url %s", url);
        } else {
            Logger.debug("did not add a download item to the queue for %s, looks like there is a higher priority item there", url);
        }
    }

    /**
     * Returns null when nothing is registered. After removal isCached can report true, and a new
     * getFile starts a fresh list.
     */
    final List<HttpDiskCacheListener> popDownloadListenersForUrl(String url) {
        synchronized (listenerLock) {
            return listenersForOutstandingDownloads.remove(url);
        }
    }

    /**
     * True when any listener registered for the url still wants a result; the wrappers use it so
     * work continues while another caller for the same url is waiting.
     */
    final boolean isThereAnActiveListener(String url, String extraId) {
        boolean result = false;

        synchronized (listenerLock) {
            List<HttpDiskCacheListener> listeners = listenersForOutstandingDownloads.get(url);

            if (listeners == null)
                return false;

            for (HttpDiskCacheListener listener : listeners) {
                if (wantsResult(listener, url, extraId)) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }


    /**
     * Unwraps pool wrappers and asks their inner listener directly. Calling the wrapper's own
     * shouldContinueProcessing here would enter isThereAnActiveListener again for the same url and
     * recurse without end. A drawable wrapper would also release itself on false. A null inner
     * listener, as from preCache, counts as wanting the result.
     */
    private static boolean wantsResult(HttpDiskCacheListener listener, String url, String extraId) {
        if (listener instanceof InternalDrawableListenerPool.InternalDrawableListener) {
            BitmapHttpCacheListener inner = ((InternalDrawableListenerPool.InternalDrawableListener) listener).listener;
            return inner == null || inner.shouldContinueProcessing(url, extraId);
        }
        if (listener instanceof InternalNativeBitmapListenerPool.InternalNativeBitmapListener) {
            NativeBitmapHttpCacheListener inner = ((InternalNativeBitmapListenerPool.InternalNativeBitmapListener) listener).listener;
            return inner == null || inner.shouldContinueProcessing(url);
        }
        return listener.shouldContinueProcessing(url, extraId);
    }

    /**
     * The cache file is fixed at submission from this call's url and extraId.
     */
    private boolean downloadInBackground(String url, String extraId, boolean highPriority) {

        File cacheFile = cacheKeyToFile(url, extraId);

        ImageDownloadTask task = new ImageDownloadTask(this, url, extraId, cacheFile, highPriority);
        return downloadExecutor.execute(task);
    }

    /**
     * Tried in this order by calculateLoad, and the first match decides: a url containing
     * profile_photos weighs 1 even if it also contains users.
     */
    static final Pattern PROFILE_PHOTO_PATTERN = Pattern.compile(".*profile_photos.*");
    static final Pattern USER_PHOTO_PATTERN = Pattern.compile(".*users.*");
    static final Pattern BIG_PHOTO_PATTERN = Pattern.compile(".*x.jpg$");

    /**
     * Synchronized because opts and bitmapLoadTempStorage are shared. With both bounds positive, a
     * bounds-only pass picks inSampleSize through ImageUtils.calculateSampleSize before the real
     * decode. Otherwise the image decodes at sample size 1. Every failure returns null.
     */
    private synchronized Bitmap createBitmapFromCacheFile(File cacheFile, int maxWidth, int maxHeight) {
        FileInputStream inputStream;
        opts.inPurgeable = true;
        // Reset on each call, because opts keeps the previous call's sample size.
        opts.inSampleSize = 1;
        opts.inTempStorage = bitmapLoadTempStorage;
        inputStream = null;

        if (maxWidth > 0 && maxHeight > 0) {
            try {
                opts.inJustDecodeBounds = true;
                inputStream = new FileInputStream(cacheFile);
                BitmapFactory.decodeStream(inputStream, null, opts);
                opts.inSampleSize = ImageUtils.calculateSampleSize(opts.outWidth, opts.outHeight, maxWidth, maxHeight, ImageUtils.ScaleType.SMALLER);
            } catch (IOException e) {
                Logger.warn(e, "Caught IOException while reading bitmap from cache");
                System.gc();
                return null;
            } catch (Throwable t) {
                Logger.warn(t, "Caught error while reading bitmap from cache");
                System.gc();
                return null;
            } finally {
                FileUtils2.closeQuietly(inputStream);
                // Restored in finally so a failed bounds pass cannot leave the shared options
                // decoding bounds only on the next call.
                opts.inJustDecodeBounds = false;
            }
        }

        inputStream = null;
        try {
            inputStream = new FileInputStream(cacheFile);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, opts);
            // A null decode means the file is no readable image; it is removed so the next request
            // downloads it again.
            if (bitmap == null) {
                try {
                    cacheFile.delete();
                } catch (Exception e) {}
            }
            return bitmap;
        } catch (OutOfMemoryError e) {
            // Memory exhaustion is logged at debug level and not reported, unlike the other
            // failures below.
            Logger.debug(e, "Caught OutOfMemoryError while reading bitmap from cache");
            System.gc();
            CrashHandler.install();
            return null;
        } catch (IOException e) {
            Logger.warn(e, "Caught IOException while reading bitmap from cache");
            ErrorReporting.report("Caught IOException while reading bitmap from cache", e);
            System.gc();
            return null;
        } catch (Throwable t) {
            Logger.warn(t, "Caught error while reading bitmap from cache");
            ErrorReporting.report("Caught error while reading bitmap from cache", t);
            System.gc();
            return null;
        } finally {
            FileUtils2.closeQuietly(inputStream);
        }
    }

    public boolean isContactUri(String url) {
        return url != null && url.startsWith(CONTACT_URI);
    }

    /**
     * False whenever a download for the url is registered, even if a file already exists, so
     * callers join the task in flight. Otherwise contact and resource urls count as cached without
     * any file.
     */
    public boolean isCached(String url, String extraId) {
        boolean isCached;

        synchronized (listenerLock) {
            if (listenersForOutstandingDownloads.containsKey(url))
                return false;

            isCached = isContactUri(url) || isResourceUrl(url) || cacheKeyToFile(url, extraId).exists();
        }

        return isCached;
    }

    /**
     * One download of one url into cacheFile. Its priority comes from the shared counters minus
     * 100 per load unit and 1000 per finished run, so a heavier or retried task gets a lower value
     * than a light fresh one handed out around the same time.
     */
    static class ImageDownloadTask implements Prioritized, Runnable {
        final HttpDiskCache cache;
        // original url to be downloaded
        String url;
        String extraId;
        File cacheFile;
        /**
         * Semaphore permits held while downloading: 1, 2, 3 or 5 from calculateLoad.
         */
        int load;
        /**
         * False only for cache warm-ups; decides both retries and the power mode.
         */
        boolean highPriority;
        /**
         * Time of the last reset, used to measure the queue wait in run.
         */
        long created;
        long priority;
        /**
         * Incremented at the start of each run, before the retry check.
         */
        int runCount;

        public ImageDownloadTask(HttpDiskCache cache, String url, String extraId, File cacheFile, boolean highPriority) {
            this.cache = cache;
            this.url = url;
            this.extraId = extraId;
            this.cacheFile = cacheFile;
            this.highPriority = highPriority;
            load = calculateLoad(url);
            runCount = 0;
            reset();
        }

        /**
         * Example: the first high-priority task for a profile photo gets Long.MAX_VALUE from the
         * counter, minus 100 for load 1 and 0 for runCount, giving Long.MAX_VALUE - 100. After one
         * failed run, the retry takes a later counter value and subtracts a further 1000.
         */
        public void reset() {
            priority = cache.getNextImageDownloadTaskPriority(highPriority);
            priority -= load*100;
            created = System.currentTimeMillis();
            priority -= runCount*1000;
        }

        /**
         * Resubmits the same object with a fresh priority and creation time, but only for a
         * high-priority task whose runCount is under 5. Returns the executor's answer, or false
         * when no retry is allowed.
         */
        public boolean retry() {
            if (highPriority && runCount < IMAGE_DOWNLOAD_RETRY_LIMIT) {
                reset();
                return cache.downloadExecutor.execute(this);
            } else {
                return false;
            }
        }

        /**
         * Example: a url containing users but not profile_photos gives 2, one ending in x, any
         * character, then jpg gives 5, and anything else gives 3.
         */
        private int calculateLoad(String url) {
            if (PROFILE_PHOTO_PATTERN.matcher(url).matches()) {
                return 1;
            } else if (USER_PHOTO_PATTERN.matcher(url).matches()) {
                return 2;
            } else if (BIG_PHOTO_PATTERN.matcher(url).matches()) {
                return 5;
            } else {
                return 3;
            }
        }

        @Override
        public long getItemPriority() {
            return priority;
        }

        @Override
        public String getItemKey() {
            return url;
        }

        /**
         * Holds the url-named lock throughout. Low priority sets ECONOMY; high priority sets the
         * mode by queue wait, so 2500 ms gives SPEED, 1500 ms NORMAL and 300 ms ECONOMY. On an
         * IOException the partial file is deleted, and if retry succeeds, run returns with the
         * listeners still registered for the retried run. Otherwise every listener is popped and
         * told the outcome.
         */
        @Override
        public void run() {
            cache.downloadUrlLockPool.lock(url);

            runCount++;
            boolean downloadFailed = true;
            if (!highPriority) {
                Logger.debug("PriorityExecutor setting priority to ECONOMY because handling cache task");
                cache.downloadExecutor.setPowerMode(PowerMode.ECONOMY);
            }
            else {
                long waitTime = System.currentTimeMillis() - created;
                if (waitTime > LONG_WAIT) {
                    Logger.debug("PriorityExecutor setting priority to MAX because waited too long %s", waitTime);
                    cache.downloadExecutor.setPowerMode(PowerMode.SPEED);
                } else if (waitTime > NORMAL_WAIT) {
                    Logger.debug("PriorityExecutor setting priority to NORMAL because waited ok %s", waitTime);
                    cache.downloadExecutor.setPowerMode(PowerMode.NORMAL);
                } else {
                    Logger.debug("PriorityExecutor setting priority to ECONOMY because did not wait at all %s", waitTime);
                    cache.downloadExecutor.setPowerMode(PowerMode.ECONOMY);
                }
            }

            try {
                // an already existing file is already cached, so it is reported to the listeners as ready
                if (cacheFile.exists()) {
                    downloadFailed = false;
                } else {
                    BufferedOutputStream outputStream = null;
                    InputStream inputStream = null;
                    try {
                        // Blocks until enough permits are free; they are released in finally even
                        // when the fetch or write throws.
                        cache.imageDownloadSemaphore.acquireUninterruptibly(load);
                        inputStream = PathApiClient.getInstance().fetchStream(url);
                        outputStream = new BufferedOutputStream(new FileOutputStream(cacheFile), 8192);
                        FileUtils2.copyStream(inputStream, outputStream);
                        // Closed here so a failed flush surfaces as an IOException below instead
                        // of vanishing in closeQuietly.
                        outputStream.close();
                        downloadFailed = false;
                        Logger.debug("%s downloaded file %s", TAG, url);
                    } catch (IOException e) {
                        cacheFile.delete();
                        if (Logger.isDebugEnabled())
                            Logger.warn(e, "%s Unable to download file %s", TAG, url);
                        // Example: a high-priority task failing every time runs with runCount 1 to
                        // 5; after the fifth failure runCount is no longer below 5, so the
                        // listeners get onFail.
                        if (retry()) {
                            Logger.debug("download: decided to re-try failing task. current run count: " + runCount);
                            return;
                        }
                    } finally {
                        FileUtils2.closeQuietly(inputStream);
                        FileUtils2.closeQuietly(outputStream);
                        cache.imageDownloadSemaphore.release(load);
                    }
                }

                // Null when another task for the same url already popped the list, and then nobody
                // is notified here.
                List<HttpDiskCacheListener> listeners = cache.popDownloadListenersForUrl(url);
                if (listeners != null) {
                    if (downloadFailed) {
                        for (HttpDiskCacheListener listener : listeners) {
                            // Asked directly: a drawable wrapper that answers false releases
                            // itself and is skipped, not notified.
                            if (listener.shouldContinueProcessing(url, extraId)) {
                                listener.onFail(url, extraId);
                            }
                        }

                        // Thrown after the listeners are told, so the failure also leaves run as
                        // an exception; the finally still unlocks the url.
                        throw new RuntimeException("could not download file");
                    } else {
                        for (HttpDiskCacheListener listener : listeners) {
                            if (listener.shouldContinueProcessing(url, extraId)) {
                                listener.onDownloadReadyInBackground(url, extraId, cacheFile);
                            }
                        }
                    }
                }

            } finally {
                cache.downloadUrlLockPool.unlock(url);
            }
        }
    }

    static class LoadQueueItemPool extends BaseObjectPool<LoadQueueItemPool.LoadQueueItem> {

        final HttpDiskCache cache;

        public LoadQueueItemPool(HttpDiskCache cache) {
            super(5, 100);
            this.cache = cache;
        }

        @Override
        protected LoadQueueItem createNew(BaseObjectPool<LoadQueueItem> resultBaseObjectPool) {
            return new LoadQueueItem(this, this);
        }

        /**
         * One queued request holding url, extraId and the wrapper to serve; equality uses the url,
         * while ordering and priority use the creation time.
         */
        public static class LoadQueueItem extends Poolable implements Prioritized, Comparable, Runnable {

            String url;
            String extraId;
            HttpDiskCacheListener listener;
            long created;
            final LoadQueueItemPool owner;

            protected LoadQueueItem(LoadQueueItemPool owner, BaseObjectPool pool) {
                super(owner, pool);
                this.owner = owner;
            }

            /**
             * Stamps created now; getItemPriority and compareTo order items by this time.
             */
            protected LoadQueueItem init(String url, String extraId, HttpDiskCacheListener listener) {
                this.listener = listener;
                this.url = url;
                this.extraId = extraId;
                this.created = System.currentTimeMillis();
                return this;
            }

            /**
             * extraId is not cleared; the next init overwrites it.
             */
            @Override
            protected void cleanup() {
                this.url = null;
                this.listener = null;
            }

            @Override
            public boolean equals(Object obj) {
                if(!(obj instanceof LoadQueueItem))
                    return false;

                LoadQueueItem other = (LoadQueueItem)obj;
                // Equal when both urls are the same reference or equal strings, including both
                // null.
                return this.url == other.url || (this.url != null && this.url.equals(other.url));
            }

            /**
             * Oldest first by created time; any object that is not an item makes this one compare
             * as smaller.
             */
            @Override
            public int compareTo(Object other) {
                if(!(other instanceof LoadQueueItem))
                    return -1;

                LoadQueueItem rqi = (LoadQueueItem)other;
                return Long.valueOf(this.created).compareTo(rqi.created);
            }

            /**
             * Negated creation time: an item created at 1000 ms gets -1000 and one at 2000 ms gets
             * -2000, so older items carry the larger value.
             */
            @Override
            public long getItemPriority() {
                return -created;
            }

            @Override
            public String getItemKey() {
                return url;
            }

            /**
             * Asks the listener first, which for a drawable wrapper may release it; when the
             * listener declines, nothing is dispatched. release() runs after dispatch and returns
             * the item to its pool.
             */
            @Override
            public void run() {
                Logger.debug("%s running load queue item for downloading %s", TAG, url);
                if (listener != null && listener.shouldContinueProcessing(url, extraId)) {
                    // Resource URLs skip the disk. Non-web URLs that resolve to a local file are
                    // reported directly with their extraId; unresolved non-web URLs go through
                    // the download path.
                    if (isResourceUrl(url)) {
                        listener.onDownloadReadyInBackground(url, extraId, null);
                    } else if (!isWebUrl(url)) {
                        // A content uri that does not resolve goes on to getFile, where
                        // isContactUri makes it count as cached with a null file.
                        File localFile = owner.cache.localFileFromUrl(url);
                        if (localFile == null) {
                            owner.cache.getFile(url, extraId, listener);
                        } else {
                            listener.onDownloadReadyInBackground(url, extraId, localFile);
                        }
                    } else {
                        owner.cache.getFile(url, extraId, listener);
                    }
                }
                release();
            }
        }
    }

    /**
     * Web urls give null. A plain path counts when the file exists and is readable; otherwise the
     * string is parsed as a uri and resolved through LocalFile. Any Throwable along the way is
     * swallowed, so an unresolvable string gives null.
     */
    final File localFileFromUrl(String url) {
        // file paths
        if (isWebUrl(url))
            return null;

        try {
            File file = new File(url);
            if (file.exists() && file.canRead()) {
                return file;
            }
        } catch (Throwable t) {}

        try {
            Uri uri = Uri.parse(url);
            LocalFile lf = new LocalFile(uri);
            boolean resolved = lf.resolve(App.getInstance());
            if (resolved) { return lf.file; }
        } catch (Throwable t) {}

        return null;
    }

    /**
     * A local file maps to itself, so decoding and updateCacheFile act on it directly. Other urls
     * get a name from fileCacheKey, placed in persistentCacheDir when shouldPersistForever matches
     * and in cacheDir otherwise.
     */
    private File cacheKeyToFile(String url, String extraId) {
        File localFile = localFileFromUrl(url);
        if(localFile != null) {
            return localFile;
        }

        if (HttpDiskCache.shouldPersistForever(url)) {
            return new File(persistentCacheDir, fileCacheKey(url, extraId));
        }
        else {
            return new File(cacheDir, fileCacheKey(url, extraId));
        }
    }

    /**
     * Uses the class lock because the counters are static. Example: three high-priority calls
     * return Long.MAX_VALUE, Long.MAX_VALUE - 1 and Long.MAX_VALUE - 2; three low-priority calls
     * return 0, -1 and -2. Even after subtracting 500 for load and 4000 for runCount,
     * high-priority values stay far above every low-priority one.
     */
    final long getNextImageDownloadTaskPriority(boolean highPriority) {
        synchronized (HttpDiskCache.class) {
            if (highPriority)
                return highPriorityCounter--;
            else
                return lowPriorityCounter--;
        }
    }

    /**
     * shouldContinueProcessing may be asked several times before the result arrives. onFetchResult
     * gets a null bitmap on failure, and a null bitmap with a file when decoding is turned off.
     */
    public interface BitmapHttpCacheListener {
        public boolean shouldContinueProcessing(String url, String extraId);
        public void onFetchResult(String url, String extraId, Bitmap bitmap, File file);
    }

    /**
     * onDownloadReadyInBackground may run on the caller's thread when the url is already cached,
     * or on a download or load-queue thread. Its file is null for resource and contact urls.
     */
    public interface HttpDiskCacheListener {
        public boolean shouldContinueProcessing(String url, String extraId);
        public void onDownloadReadyInBackground(String url, String extraId, File file);
        public void onFail(String url, String extraId);
    }

    /**
     * Unlike the other callbacks, its shouldContinueProcessing takes no extraId.
     */
    public interface NativeBitmapHttpCacheListener {
        public boolean shouldContinueProcessing(String url);
        public void onFetchResult(String url, NativeBitmap<String> nativeBitmap, File file);
    }

    static class InternalDrawableListenerPool extends BaseObjectPool<InternalDrawableListenerPool.InternalDrawableListener> {

        final HttpDiskCache cache;

        public InternalDrawableListenerPool(HttpDiskCache cache) {
            super(10, 20);
            this.cache = cache;
        }

        @Override
        protected InternalDrawableListener createNew(BaseObjectPool<InternalDrawableListener> internalDrawableListenerBaseObjectPool) {
            return new InternalDrawableListener(this, this);
        }

        /**
         * Used once: it releases itself after onDownloadReadyInBackground, after onFail, or when
         * shouldContinueProcessing answers false, so no code may touch it after any of those.
         */
        public static class InternalDrawableListener extends Poolable implements HttpDiskCacheListener {

            final InternalDrawableListenerPool owner;

            /**
             * Null for pre-cache requests.
             */
            private BitmapHttpCacheListener listener;
            private int maxWidth, maxHeight;
            /**
             * False means report the file only, without decoding.
             */
            private boolean createBitmap;

            protected InternalDrawableListener(InternalDrawableListenerPool owner, BaseObjectPool pool) {
                super(owner, pool);
                this.owner = owner;
            }

            public InternalDrawableListener init(BitmapHttpCacheListener listener) {
                return init(listener, true);
            }

            public InternalDrawableListener init(BitmapHttpCacheListener listener, boolean createBitmap) {
                return init(listener, createBitmap, 0, 0);
            }

            public InternalDrawableListener init(BitmapHttpCacheListener listener, int maxWidth, int maxHeight) {
                return init(listener,  true, maxWidth, maxHeight);
            }

            public InternalDrawableListener init(BitmapHttpCacheListener listener, boolean createBitmap, int maxWidth, int maxHeight) {
                this.listener = listener;
                this.maxWidth = maxWidth;
                this.maxHeight = maxHeight;
                this.createBitmap = createBitmap;
                return this;
            }

            /**
             * Restores the defaults that init(listener) sets.
             */
            @Override
            protected void cleanup() {
                listener = null;
                maxWidth = maxHeight = 0;
                createBitmap = true;
            }

            /**
             * True for warm-up requests, which downloadIfNecessary schedules at low priority.
             */
            public boolean isForCache() {
                return this.listener == null || !this.createBitmap ;
            }


            /**
             * The finally releases the wrapper on every path, including the early returns.
             */
            @Override
            public void onDownloadReadyInBackground(String url, String extraId, File file) {
                try {
                    if (listener == null) {
                        Logger.debug("%s loaded file while there is no listener, looks like a pre-cache ;) %s", TAG, url);
                        return;
                    }

                    if (!createBitmap) {
                        listener.onFetchResult(url, extraId, null, file);
                        return;
                    }

                    Bitmap bitmap = null;
                    if (file == null) {
                        // when there is no file, we must be loading a resource or a contact
                        if (isResourceUrl(url)) {
                            // -1 means the url did not parse, so no decode is tried and the result
                            // stays null.
                            int res = HttpDiskCache.getResourceIdFromResourceUrl(url);
                            if (res > -1) {
                                bitmap = BitmapFactory.decodeResource(owner.cache.context.getResources(), res);
                            }
                        }
                        else {
                            bitmap = owner.cache.getBitmapFromContact(url);
                        }

                        if (bitmap != null) {
                            // cache for future requests
                            BitmapCache.getInstance().putBitmap(url, extraId, bitmap);
                        }
                    }
                    else {
                        // Decodes from memory or the file within the wrapper's size limits, under
                        // the rules of getBitmapFromCache.
                        bitmap = owner.cache.getBitmapFromCache(url, maxWidth, maxHeight, extraId);
                    }

                    listener.onFetchResult(url, extraId, bitmap, file);
                } finally {
                    release();
                }
            }

            /**
             * A failure reaches the inner listener as a null bitmap and a null file, then the
             * wrapper is released.
             */
            @Override
            public void onFail(String url, String extraId) {
                try {
                    if(listener != null) {
                        listener.onFetchResult(url, extraId, null, null);
                    }
                } finally {
                    release();
                }
            }

            /**
             * Continues when there is no inner listener, when it still wants the url, or when
             * another registered listener does. Releases itself when answering false, which is why
             * callers skip it afterwards.
             */
            @Override
            public boolean shouldContinueProcessing(String url, String extraId) {
                boolean shouldContinue = listener == null || listener.shouldContinueProcessing(url, extraId) || owner.cache.isThereAnActiveListener(url, extraId);
                if(!shouldContinue) release();
                return shouldContinue;
            }
        }
    }

    static class InternalNativeBitmapListenerPool extends BaseObjectPool<InternalNativeBitmapListenerPool.InternalNativeBitmapListener> {

        final HttpDiskCache cache;

        public InternalNativeBitmapListenerPool(HttpDiskCache cache) {
            super(10, 20);
            this.cache = cache;
        }

        @Override
        protected InternalNativeBitmapListener createNew(BaseObjectPool<InternalNativeBitmapListener> internalDrawableListenerBaseObjectPool) {
            return new InternalNativeBitmapListener(this, this);
        }

        /**
         * Adapts a native-bitmap callback; the extraId from the download side is dropped.
         */
        public static class InternalNativeBitmapListener extends Poolable implements HttpDiskCacheListener {

            final InternalNativeBitmapListenerPool owner;

            private NativeBitmapHttpCacheListener listener;

            protected InternalNativeBitmapListener(InternalNativeBitmapListenerPool owner, BaseObjectPool pool) {
                super(owner, pool);
                this.owner = owner;
            }

            public InternalNativeBitmapListener init(NativeBitmapHttpCacheListener listener) {
                this.listener = listener;
                return this;
            }

            @Override
            protected void cleanup() {
                listener = null;
            }

            /**
             * A null file, as for resource and contact urls, yields a null native bitmap.
             * Otherwise the bitmap is looked up by url alone through getNativeBitmapFromCache.
             */
            @Override
            public void onDownloadReadyInBackground(String url, String extraId, File file) {
                if (listener == null) {
                    Logger.debug("%s loaded file while there is no listener, looks like a pre-cache ;) %s", TAG, url);
                    return;
                }

                NativeBitmap<String> result = null;
                if (file != null)
                    result = owner.cache.getNativeBitmapFromCache(url);

                listener.onFetchResult(url, result, file);
            }

            @Override
            public void onFail(String url, String extraId) {
                if (listener != null) {
                    listener.onFetchResult(url, null, null);
                }
            }

            /**
             * Same rule as the drawable wrapper, except the inner listener is asked without
             * extraId and the wrapper is not released here.
             */
            @Override
            public boolean shouldContinueProcessing(String url, String extraId) {
                return listener == null || listener.shouldContinueProcessing(url) || owner.cache.isThereAnActiveListener(url, extraId);
            }
        }
    }
}
