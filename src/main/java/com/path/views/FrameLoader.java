/*
 * Decodes one thumbnail on a pool thread. It grabs the frame at its target time from the adapter's
 * extractor, scales it with the adapter's matrix, stores it in the memory cache under the
 * adapter's key and posts it to the adapter's handler. Between steps it checks the thread's
 * interrupt status and stops early when it is set. That status is set by Future.cancel(true) in
 * onBindViewHolder or by shutdownNow in loadVideo.
 */
package com.path.views;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.path.R;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.common.util.Logger;
import com.path.video.inline.VideoFrameExtractor;

public class FrameLoader extends Thread {
    final FrameAdapter adapter;
    private final ImageView target;
    private final long targetTime;

    public FrameLoader(FrameAdapter adapter, ImageView target, long targetTime) {
        this.adapter = adapter;
        this.target = target;
        this.targetTime = targetTime;
    }

    @Override
    public void run() {
        if (interrupted()) {
            return;
        }
        VideoFrameExtractor clip = adapter.frameExtractor;
        Bitmap origin = clip.getFrameAt(targetTime);
        if (interrupted() || origin == null || origin.getWidth() == 0 || origin.getHeight() == 0) {
            return;
        }

        final Bitmap scaledFrame = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), adapter.scaleMatrix, false);
        // createBitmap can hand back the source itself, and recycling the source then would
        // destroy the result.
        if (scaledFrame != origin) {
            origin.recycle();
        }

        if (interrupted()) {
            return;
        }
        HttpCachedImageLoader.getInstance().putBitmapToCache(adapter.cachePrefix + targetTime, scaledFrame);

        if (interrupted()) {
            return;
        }
        adapter.handler.post(() -> showBitmap(scaledFrame));
    }

    /**
     * Runs on the handler's thread, by which time the view may have been rebound to another time.
     */
    private void showBitmap(Bitmap scaledFrame) {
        if (interrupted()) {
            return;
        }

        // Only show the frame if the view still waits for this time
        Object currentTag = target.getTag(R.id.tag_target_time);
        if (!interrupted() && currentTag instanceof Long && ((Long) currentTag).longValue() == targetTime) {
            target.setImageBitmap(scaledFrame);
            target.setTag(R.id.tag_worker, null);
            Logger.log("retrieved bitmap " + targetTime);
        }
    }
}
