/*
 * Loads one timeline thumbnail off the main thread. It extracts the frame at targetTime from the
 * adapter's extractor, scales it with the timeline matrix, stores it in the shared image cache and
 * posts it to the adapter's handler. The adapter submits it to its executor, and cancelling the
 * returned Future interrupts it, so the interrupt checks between steps stop stale work early. The
 * view is only updated if it is still tagged with this target time.
 */
package com.path.views;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.path.R;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.common.util.Logger;

public class FrameLoaderThread extends Thread {
    private final long targetTime;
    private final ImageView imageView;
    final TimelineFrameAdapter adapter;

    public FrameLoaderThread(TimelineFrameAdapter adapter, ImageView imageView, long targetTime) {
        this.adapter = adapter;
        this.imageView = imageView;
        this.targetTime = targetTime;
    }

    @Override
    public void run() {
        // checks (and clears) the interrupt flag of the thread actually running this task
        if (interrupted())
            return;

        final Bitmap coverFrame = adapter.frameExtractor.getFrameAt(targetTime);

        if (interrupted() || coverFrame == null || coverFrame.getWidth() == 0 || coverFrame.getHeight() == 0)
            return;

        final Bitmap scaledBitmap = Bitmap.createBitmap(coverFrame, 0, 0, coverFrame.getWidth(), coverFrame.getHeight(), adapter.timeline.matrix, false);

        // createBitmap may hand back the source bitmap itself, so the source is recycled only when
        // a new bitmap was made.
        if (scaledBitmap != coverFrame) {
            coverFrame.recycle();
        }

        if (interrupted())
            return;

        HttpCachedImageLoader.getInstance().putBitmapToCache(adapter.cacheKeyPrefix + targetTime, scaledBitmap);

        if (interrupted())
            return;

        adapter.handler.post(() -> showBitmap(scaledBitmap));
    }

    private void showBitmap(Bitmap scaledBitmap) {
        if (interrupted()) {
            return;
        }

        Object tag = imageView.getTag(R.id.tag_target_time);
        if (interrupted()) {
            return;
        }

        if (tag instanceof Long && (Long) tag == targetTime) {
            imageView.setImageBitmap(scaledBitmap);
            imageView.setTag(R.id.tag_worker, null);
            Logger.debug("retrieved bitmap " + targetTime);
        }
    }
}
