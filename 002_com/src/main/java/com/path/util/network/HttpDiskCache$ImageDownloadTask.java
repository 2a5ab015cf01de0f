package com.path.util.network;

import com.path.util.IOUtils;
import com.path.util.sync.PriorityExecutor$Item;
import com.path.util.sync.PriorityExecutor$PowerMode;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import roboguice.util.Ln;

/**
 * Downloads one URL into its cache file under that URL's fileLocks key, then reports to every
 * listener still pending for it.
 */
class HttpDiskCache$ImageDownloadTask implements PriorityExecutor$Item, Runnable {
    final HttpDiskCache cache;
    long priority;
    String url;
    String variant;
    File file;
    boolean highPriority;
    int permitCount;
    int runCount;
    long created;

    public HttpDiskCache$ImageDownloadTask(HttpDiskCache cache, String url, String variant, File file, boolean highPriority) {
        this.cache = cache;
        this.url = url;
        this.variant = variant;
        this.file = file;
        this.highPriority = highPriority;
        this.permitCount = pickPermitCount(url);
        this.runCount = 0;
        reset();
    }

    /**
     * Priority is the counter minus 100 per permit minus 1000 per earlier run. For example, a
     * high-priority full jpg (5 permits) on its second run (runCount 1) gets counter - 500 - 1000.
     * created restarts so the wait is measured from this submission.
     */
    public void reset() {
        priority = cache.nextCounter(highPriority);
        priority -= (100 * permitCount);
        created = System.currentTimeMillis();
        priority -= (1000 * runCount);
    }

    public boolean retry() {
        // Only high-priority tasks retry. runCount is raised at the start of run, so a task makes
        // at most 5 attempts.
        if (highPriority && runCount < 5L) {
            reset();
            return cache.downloadExecutor.submit(this);
        } else {
            return false;
        }
    }

    /**
     * The order of checks matters because a URL can match several patterns: profile_photos 1,
     * users 2, names ending in x.jpg 5, anything else 3.
     */
    private int pickPermitCount(String url) {
        return HttpDiskCache.PROFILE_PHOTO_PATTERN.matcher(url).matches() ? 1 :
                HttpDiskCache.USER_PHOTO_PATTERN.matcher(url).matches() ? 2 : HttpDiskCache.FULL_JPG_PATTERN.matcher(url).matches() ? 5 : 3;
    }

    @Override
    public long getPriority() {
        return priority;
    }

    @Override
    public String getKey() {
        return url;
    }

    @Override
    public void run() {
        InputStream is = null;
        BufferedOutputStream bos = null;
        boolean failed = false;
        cache.fileLocks.lock(url);
        runCount++;
        // Each task sets the power mode for the whole executor as it starts. Low priority means
        // ECONOMY. High priority depends on queue wait: over 2 s SPEED, over 1 s NORMAL, else
        // ECONOMY.
        if (!highPriority) {
            Ln.d("PriorityExecutor setting priority to ECONOMY because handling cache task");
            cache.downloadExecutor.setPowerMode(PriorityExecutor$PowerMode.ECONOMY);
        } else {
            long currentTime = System.currentTimeMillis();
            long waited = currentTime - created;
            if (waited > 2000L) {
                Ln.d("PriorityExecutor setting priority to MAX because waited too long %s", waited);
                cache.downloadExecutor.setPowerMode(PriorityExecutor$PowerMode.SPEED);
            } else if (waited > 1000L) {
                Ln.d("PriorityExecutor setting priority to NORMAL because waited ok %s", waited);
                cache.downloadExecutor.setPowerMode(PriorityExecutor$PowerMode.NORMAL);
            } else {
                Ln.d("PriorityExecutor setting priority to ECONOMY because did not wait at all %s", waited);
                cache.downloadExecutor.setPowerMode(PriorityExecutor$PowerMode.ECONOMY);
            }

        }

        try {
            if (!file.exists()) {
                try {
                    // Permits are always released in the finally below, even when get or copy
                    // throws something other than IOException.
                    cache.downloadPermits.acquireUninterruptibly(permitCount);
                    is = cache.webServiceClient.get(url);
                    bos = new BufferedOutputStream(new FileOutputStream(file), 8192);
                    IOUtils.copy(is, bos);
                    Ln.d("%s downloaded file %s", "HttpDiskCache", url);
                } catch (IOException e) {

                    failed = true;
                    // Deletes the partial file so that file.exists() does not later treat it as
                    // cached.
                    file.delete();
                    if (Ln.isDebugEnabled()) {
                        Ln.e(e, "%s Unable to download file %s", "HttpDiskCache", url);
                    }

                    if (retry()) {
                        Ln.d("download: decided to re-try failing task. current run count: " + runCount);
                        // Returns without removing listeners, so they stay pending for the retried
                        // task. The outer finally still unlocks fileLocks.
                        return;
                    }
                } finally {
                    IOUtils.closeQuietly(is);
                    IOUtils.closeQuietly(bos);
                    cache.downloadPermits.release(permitCount);
                }
            } else {
                // a file that already exists is reported to the listeners as a failed download
                failed = true;
            }


            List<HttpDiskCache$HttpDiskCacheListener> listeners = cache.removeListeners(url);
            if (listeners != null) {
                if (!failed) {
                    for (HttpDiskCache$HttpDiskCacheListener listener : listeners) {
                        if (listener.accept(url, variant)) {
                            listener.onFileLoaded(url, variant, file);
                        }
                    }
                } else {
                    for (HttpDiskCache$HttpDiskCacheListener listener : listeners) {
                        if (listener.accept(url, variant)) {
                            listener.onError(url, variant);
                        }
                    }
                    throw new RuntimeException("could not download file");
                }
            }

        } finally {
            cache.fileLocks.unlock(url);
        }


    }
}
