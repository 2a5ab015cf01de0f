/*
 * Receives one fetched bitmap for a workout map draw job and hands it to a waiting thread through
 * a one-slot array and a CountDownLatch. The job's validity is checked on each progress callback,
 * so a job that is no longer valid releases the waiter and stops the fetch.
 */
package com.path.util;

import android.graphics.Bitmap;

import com.path.base.util.network.HttpDiskCache;

import java.io.File;
import java.util.concurrent.CountDownLatch;

class WorkoutBitmapListener implements HttpDiskCache.BitmapHttpCacheListener {
    final WorkoutMapFactory.DrawMapJob job;
    final Bitmap[] bitmaps;
    final CountDownLatch latch;

    WorkoutBitmapListener(WorkoutMapFactory.DrawMapJob job, Bitmap[] bitmaps, CountDownLatch latch) {
        this.job = job;
        this.bitmaps = bitmaps;
        this.latch = latch;
    }

    /**
     * Counts down when the job is invalid so a waiter is not left blocked. Returns true only while
     * the latch is still open and the job is still valid.
     */
    public boolean shouldContinueProcessing(String s, String s1) {
        boolean valid = job.isValid();
        if (!valid) {
            latch.countDown();
        }
        return latch.getCount() > 0 && valid;
    }

    public void onFetchResult(String uri, String data, Bitmap bitmap, File file) {
        // Slot 0 is written before countDown, so the waiter sees the bitmap once it is released. A
        // null bitmap is stored as is.
        bitmaps[0] = bitmap;
        latch.countDown();
    }
}
