/*
 * Provides shared services for bitmap caches: a blocking file fetch through HttpDiskCache, a
 * fallback that copies raw Android resources into a shared "resourceCopyCache" DiskLruCache, a
 * process-wide registry of named disk caches placed on internal or external storage by free space,
 * and result delivery through ThreadUtil.post. The constructor works out how many one-second waits
 * fit in the timeout, opens the resource cache, and then hooks activity stop, destroy and start
 * events to the Callback. fetchFile starts a download, waits on a latch in one-second slices, and
 * falls back to fetchFromResources when no file arrives. The cache map and the copy lock are
 * static, so every helper shares them.
 */
package com.path.util.bitmap;

import android.content.Context;

import com.path.base.App;
import com.path.base.Environment;
import com.path.base.util.ActivityHelper;
import com.path.base.util.ActivityLifecycleAdapter;
import com.path.base.util.BitmapMemoryCache;
import com.path.base.util.ThreadUtil;
import com.path.base.util.network.HttpDiskCache;
import com.path.base.util.network.HttpDiskCache.HttpDiskCacheListener;
import com.path.common.cache.DiskLruCache;
import com.path.common.cache.Snapshot;
import com.path.common.cache.Editor;
import com.path.common.util.FileUtils2;
import com.path.common.util.Ln;
import com.path.common.util.VersionUtil;
import com.path.common.util.bugs.ErrorReporting;
import com.path.frida.BaseRgbBitampCache;
import com.path.frida.BaseRgbBitampCache.BitmapRequest;
import com.path.frida.BaseRgbBitampCache.ProcessCheck;
import com.path.frida.BaseRgbBitampCache.RunnableCallback;
import com.path.frida.RefCountedBitmapDrawable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * helper for bitmap caches: fetches files through the http disk cache, copies raw resources
 * into a disk cache and ties the cache to the lifecycle of the activity it was created with
 */
public class PathCacheHelper {
    /**
     * Static, so resource copies are serialized across every helper, matching the single shared
     * "resourceCopyCache" instance.
     */
    private static final Object lock = new Object();
    /**
     * Keyed by cache name; once a name is opened, later callers get the same instance even if they
     * pass other sizes or versions.
     */
    private final static Map<String, DiskLruCache> diskCaches = new HashMap<String, DiskLruCache>();
    @Inject HttpDiskCache httpDiskCache;
    @Inject BitmapMemoryCache memoryCache;

    private Context appContext;

    private static long waitIntervalMillis = 1000;
    /**
     * Number of waitIntervalMillis slices fetchFile waits; a timeout under 1000 gives 0, so the
     * wait loop never runs.
     */
    private final long maxWaitAttempts;
    final Callback callback;

    private final DiskLruCache diskCache;

    /**
     * Receives lifecycle and timeout events from this helper.
     */
    interface Callback {
        void onActivityStopped();
        void onActivityStarted();
        void onTimeout();
    }

    /**
     * @param timeoutWhenWaitingOnHttpDiskCache how long to wait on the http disk cache, in milliseconds
     * @throws IOException
     */
    PathCacheHelper(Context context, int timeoutWhenWaitingOnHttpDiskCache, Callback callback) throws IOException {
        // Only the application context is kept, so later resource reads do not hold on to the
        // activity that was passed in.
        appContext = context.getApplicationContext();
        // Fills the injected httpDiskCache and memoryCache fields.
        App.inject(this);

        // Integer division: 60000 / 1000 gives 60 attempts, and 1500 gives 1.
        maxWaitAttempts = timeoutWhenWaitingOnHttpDiskCache/waitIntervalMillis;
        this.callback = callback;
        // The size handed to DiskLruCache.open is the product of the last two arguments, 1024*1024
        // × 10.
        diskCache = openDiskCache(context, "resourceCopyCache", 1, 1 * 1024 * 1024, 10);

        // Runs last because the listeners it installs call callback, which is already assigned.
        registerLifecycle(context);
    }

    private void registerLifecycle(Context context) {
        try {
            // An application context has no activity to follow, so nothing is registered; debug
            // builds throw instead.
            if(context==context.getApplicationContext()) {
                Ln.d("bitmap cache started w/ application contex.");
                if(Environment.isDebug()) {
                    RuntimeException e = new RuntimeException("you don't want to creates these bitmap caches w/ application context.until this case changes, i'd rather crash :)");
                    throw e;
                }
                return;
            }

            ActivityHelper activityHelper = ActivityHelper.getHelper(context);
            if(activityHelper!=null) {
                // Both onStop and onDestroy report a stop, so one activity ending can trigger
                // onActivityStopped twice.
                activityHelper.addLifecycleListener(new ActivityLifecycleAdapter() {
                    @Override
                    public void onStop() {
                        callback.onActivityStopped();
                    }

                    @Override
                    public void onDestroy() {
                        callback.onActivityStopped();
                    }

                    @Override
                    public void onStart() {
                        callback.onActivityStarted();
                    }
                });
                return;
            }
            // Reached only when the context is neither the application context nor backed by an
            // ActivityHelper; release builds carry on with no listener.
            if(Environment.isDebug()) {
                RuntimeException e = new RuntimeException("cannot get activity helper from context. constrcut me with a proper activity so that i won't leak");
                throw e;
            }
        } catch (Throwable e) {
            Ln.e(e, "cannot register lifecycle callbacks. context is not app context either. this will consume memory");
            if(Environment.isDebug()) {
                throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
            }
        }
    }

    /**
     * Holds the latch weakly, so once the latch is no longer strongly reachable and is cleared,
     * shouldContinueProcessing answers false.
     */
    public static class WeakFileListener implements HttpDiskCacheListener {
        private File file;
        private final WeakReference<CountDownLatch> latchRef;
        private final BitmapRequest request;
        private final ProcessCheck check;

        public WeakFileListener(CountDownLatch latch, BitmapRequest request, ProcessCheck check) {
            this.latchRef = new WeakReference<CountDownLatch>(latch);
            this.request = request;
            this.check = check;
        }

        @Override
        public void onDownloadReadyInBackground(String url, String extraId, File file) {
            // The file is stored before countDown, and CountDownLatch makes that write visible to
            // the thread whose await returns.
            this.file = file;
            finish();
        }

        private void finish() {
            CountDownLatch latch = latchRef.get();
            if(latch!=null) {
                latch.countDown();
            }
        }

        @Override
        public void onFail(String url, String extraId) {
            finish();
        }

        @Override
        public boolean shouldContinueProcessing(String url, String extraId) {
            // Processing goes on only while the latch is still referenced and the request is still
            // wanted.
            return latchRef.get()!=null && check.shouldProcess(request);
        }

        public File getFile() {
            return file;
        }

    }

    /**
     * this will block until a file is fetched or the wait runs out
     * should only be called from a background thread
     *
     * @return the file associated w/ the given url, from the http disk cache or, failing that, from the raw resources
     */
    protected File fetchFile(final BitmapRequest request, final ProcessCheck check) {
        // A blank URL returns null at once, without trying the resource fallback.
        if(StringUtils.isBlank(request.getUrl())) {
            return null;
        }
        // Counted down once, by either onDownloadReadyInBackground or onFail.
        final CountDownLatch latch = new CountDownLatch(1);
        WeakFileListener weakFileListener = new WeakFileListener(latch, request,check);
        // The listener may be called from another thread; the latch is the hand-off point.
        httpDiskCache.getFile(request.getUrl(), null, weakFileListener);

        // Waiting one interval at a time lets check.shouldProcess be re-checked each second. With
        // 60 attempts, onTimeout fires once after roughly 60 unanswered seconds. An interrupt just
        // ends the wait.
        for(long i = 0; i < maxWaitAttempts; i++) {
            try {
                latch.await(waitIntervalMillis, TimeUnit.MILLISECONDS);
                if(latch.getCount()==0 || !check.shouldProcess(request)) {
                    break;
                }
                if(i == maxWaitAttempts - 1) {
                    callback.onTimeout();
                }
            } catch (InterruptedException ex) {
                break;
            }
        }
        // Null after failure, cancellation or timeout; a resource URL can still be served from the
        // copy cache.
        File result = weakFileListener.getFile();
        if(result==null) result = fetchFromResources(request);
        return result;
    }

    /**
     * @return if the passed url points to a resource id, copies the resource over and returns the cache
     * if it is there, returns the cache from previous copy.
     */
    private File fetchFromResources(BitmapRequest request) {
        File file = null;
        // Only resource URLs are handled; any other URL yields null.
        if(HttpDiskCache.isResourceUrl(request.getUrl())) {
            final int resourceId = HttpDiskCache.getResourceIdFromResourceUrl(request.getUrl());
            String resourceIdString = Integer.toString(resourceId);
            // Holding the lock across the lookup and the copy keeps two threads from copying the
            // same resource into one entry at the same time.
            synchronized (lock) {
                try {
                    Snapshot snapshot = diskCache.get(resourceIdString);
                    if(snapshot!=null) {
                        file = snapshot.getFile(0);
                    }
                } catch (IOException e) {
                    //ignore
                }
                // Copies when there is no entry, or when the entry's file has been deleted from
                // disk.
                if(file==null || !file.exists()) {
                    OutputStream outputStream = null;
                    InputStream inputStream = null;
                    Editor editor = null;
                    try {
                        editor = diskCache.edit(resourceIdString);
                        outputStream = editor.newOutputStream(0);
                        inputStream = appContext.getResources().openRawResource(resourceId);
                        FileUtils2.copyStream(inputStream, outputStream);
                        // Commit and flush come first, so the snapshot read back points at the
                        // committed file.
                        editor.commit();
                        diskCache.flush();
                        Snapshot snapshot = diskCache.get(resourceIdString);
                        file = snapshot.getFile(0);
                        snapshot.close();
                    } catch (FileNotFoundException e) {
                        Ln.e(e);
                        abortQuietly(editor);
                    } catch (IOException e) {
                        Ln.e(e);
                        abortQuietly(editor);
                    } finally {
                        // Both streams are closed on success and on failure.
                        FileUtils2.closeQuietly(outputStream);
                        FileUtils2.closeQuietly(inputStream);
                    }
                }
            }
        }
        return file;
    }

    /**
     * The editor is null when edit threw before assignment; errors during abort are swallowed.
     */
    private static void abortQuietly(Editor editor) {
        if(editor == null) {
            return;
        }
        try {
            editor.abort();
        } catch (Exception ignored) {
            //ignore
        }
    }

    /**
     * @return the shared disk cache with the given name, opened on the phone or on the sd card,
     * whichever has more free space; falls back to the other one if opening fails
     * @throws IOException
     */
    DiskLruCache openDiskCache(Context context, String cacheName00, int version, int numValues, int requestedCacheSize) throws IOException {
        // Locking the map makes concurrent first opens of one name produce a single instance.
        synchronized (diskCaches) {
            DiskLruCache diskCache = diskCaches.get(cacheName00);
            if(diskCache==null) {
                final float remainingSpaceOnPhone = FileUtils2.getCacheFreeSpace();
                final float remainingSpaceOnSDCard = FileUtils2.getExternalCacheFreeSpace();

                // Converted to megabytes for comparison with the free-space figures; the resource
                // cache gives 1048576 × 10 / 1048576 = 10.
                float allocatedCacheSizeInMB = (float) numValues * requestedCacheSize / (1024 * 1024);
                // Only reported; the open is still attempted.
                if(allocatedCacheSizeInMB > remainingSpaceOnPhone &&
                        allocatedCacheSizeInMB > remainingSpaceOnSDCard) {
                    ErrorReporting.report("don't have enough space on the phone for a proper disk cache." +
                            " app gonna suck :/. wanted:" + allocatedCacheSizeInMB +
                            ", phone space:" + remainingSpaceOnPhone +
                            ", sd card space:" + remainingSpaceOnSDCard);
                }

                File emptyAfterDuccess = null;
                File cacheDir;
                // External storage is chosen only when it has strictly more free space; a tie
                // stays internal.
                boolean onSDCard = remainingSpaceOnPhone < remainingSpaceOnSDCard;
                if(!onSDCard) {
                    cacheDir = new File(context.getFilesDir(), cacheName00);
                } else {
                    cacheDir = context.getExternalFilesDir(cacheName00);
                }
                try {
                    diskCache = DiskLruCache.open(cacheDir, VersionUtil.getVersionCodeFromManifest(context), version, requestedCacheSize * numValues);
                    emptyAfterDuccess = null;
                } catch (IOException e) {
                    ErrorReporting.report("falling back to other item. was this sd card:" + onSDCard, e);
                    emptyAfterDuccess = cacheDir;
                    if(onSDCard) {
                        cacheDir = new File(context.getFilesDir(), cacheName00);
                    } else if(remainingSpaceOnSDCard > allocatedCacheSizeInMB) { //else wasn't on sd card and has space on sd card
                        cacheDir = context.getExternalFilesDir(cacheName00);
                    } else {
                        throw e;
                    }
                    diskCache = DiskLruCache.open(cacheDir, VersionUtil.getVersionCodeFromManifest(context), version, requestedCacheSize * numValues);
                }
                // Stored only after a successful open, so a failed name is retried on the next
                // call.
                diskCaches.put(cacheName00, diskCache);
                // Removes the directory whose open failed, once the other location has worked;
                // deletion errors are only reported.
                if(emptyAfterDuccess!=null) {
                    try {
                        FileUtils.deleteDirectory(emptyAfterDuccess);
                    } catch (Throwable t) {
                        ErrorReporting.report("error while emptying other cache directory", t);
                    }
                }
            }
            return diskCache;
        }
    }

    /**
     * A RunnableCallback is bound to the request and drawable directly. Any other callback is
     * wrapped in a RunnableCallback that ignores its own arguments and forwards the captured
     * request and drawable.
     */
    void deliverResult(final BaseRgbBitampCache.Callback callback, final RefCountedBitmapDrawable drawable, final BitmapRequest request) {
        if(callback instanceof RunnableCallback) {
            ThreadUtil.post(((RunnableCallback)callback).bind(request, drawable));
        } else {
            ThreadUtil.post(new RunnableCallback() {
                @Override
                public void onBitmapReady(BitmapRequest ignoredRequest, RefCountedBitmapDrawable ignoredDrawable) {
                    if(Environment.isDebug()) {
                        Ln.e("prefer using RunnableCallback to avoid unnecessary object creation. gracias.");
                    }
                    callback.onBitmapReady(request, drawable);
                }
            });
        }
    }

    /**
     * Clears the injected BitmapMemoryCache, which is a separate object from any memory cache a
     * subclass creates.
     */
    public void clearMemoryCache() {
        memoryCache.clear();
    }

}
