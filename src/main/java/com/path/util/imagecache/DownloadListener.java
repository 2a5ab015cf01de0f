/*
 * Connects an asynchronous HttpDiskCache download to a thread waiting on a CountDownLatch. Success
 * records the downloaded file and counts the latch down, and failure only counts it down, so the
 * waiter wakes in both cases. The waiter then reads getDownloadedFile, which is null after a
 * failure. Because the latch is held weakly, shouldContinueProcessing returns false once the
 * waiter's latch has been collected or the continuation check rejects the request.
 */
package com.path.util.imagecache;

import com.path.base.util.network.HttpDiskCache;
import com.path.frida.BaseRgbBitampCache;
import com.path.frida.ContinuationCheck;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;

public class DownloadListener implements HttpDiskCache.HttpDiskCacheListener {
    private File downloadedFile;
    /**
     * Held weakly, so this listener does not keep the latch alive after the waiting thread lets go
     * of it.
     */
    private final WeakReference<CountDownLatch> latchRef;
    private final BaseRgbBitampCache.BitmapRequest request;
    private final ContinuationCheck continuation;

    public DownloadListener(CountDownLatch latch, BaseRgbBitampCache.BitmapRequest request, ContinuationCheck continuation) {
        latchRef = new WeakReference<CountDownLatch>(latch);
        this.request = request;
        this.continuation = continuation;
    }

    @Override
    public void onDownloadReadyInBackground(String originalUrl, String fullQualityUrl, File downloadedFile) {
        this.downloadedFile = downloadedFile;
        releaseLatch();
    }

    private void releaseLatch() {
        // A collected latch means no thread is waiting, so the count-down is skipped.
        CountDownLatch l = latchRef.get();
        if(l != null) {
            l.countDown();
        }
    }

    @Override
    public void onFail(String originalUri, String fullQualityUri) {
        releaseLatch();
    }

    @Override
    public boolean shouldContinueProcessing(String originalUri, String fullQualityUri) {
        return latchRef.get() != null && continuation.shouldContinue(request);
    }

    public File getDownloadedFile() {
        return downloadedFile;
    }
}
