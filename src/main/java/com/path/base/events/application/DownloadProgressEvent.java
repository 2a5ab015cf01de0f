/*
 * Progress snapshot for one download request, keeping the fetched and total counts plus a
 * completion fraction computed once at construction.
 */
package com.path.base.events.application;

import com.path.base.util.network.CachedDownloadUtil;

public class DownloadProgressEvent {
    private final int fetched;
    private final int total;
    private final CachedDownloadUtil.DownloadRequest downloadRequest;
    private final float progress;

    public DownloadProgressEvent(CachedDownloadUtil.DownloadRequest downloadRequest, int fetched, int total) {
        this.downloadRequest = downloadRequest;
        this.fetched = fetched;
        this.total = total;
        // Float division, e.g. 25 of 100 gives 0.25; a total of zero gives NaN or infinity instead
        // of an exception.
        this.progress = (float)fetched / (float)total;
    }

    public boolean isComplete() {
        // Exact equality, so a fetched count above total does not count as complete.
        return fetched == total;
    }

    public String getKey() {
        return downloadRequest.getKey();
    }

    public CachedDownloadUtil.DownloadRequest getDownloadRequest() {
        return downloadRequest;
    }

    public int getFetched() {
        return fetched;
    }

    public int getTotal() {
        return total;
    }

    public float getProgress() {
        return progress;
    }
}
