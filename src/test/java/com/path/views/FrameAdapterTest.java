package com.path.views;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.path.video.inline.VideoFrameExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The trim strip's frames: loading another video waits for the frame loads still running before it releases the
 * extractor they read.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameAdapterTest {
    /** Takes 300 ms for a frame, as a read that an interrupt does not cut short. */
    static class SlowExtractor extends VideoFrameExtractor {
        final CountDownLatch reading = new CountDownLatch(1);
        final CountDownLatch read = new CountDownLatch(1);
        volatile boolean released;
        volatile boolean releasedWhileReading;

        @Override
        public Bitmap getFrameAt(long timeUs) {
            reading.countDown();
            long end = System.currentTimeMillis() + 300;
            boolean interrupted = false;
            while (System.currentTimeMillis() < end) {
                try {
                    Thread.sleep(Math.max(1, end - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            releasedWhileReading = released;
            read.countDown();
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
            return null;
        }

        @Override
        public void release() {
            released = true;
            super.release();
        }
    }

    @Test
    public void anotherVideoWaitsForRunningFrameLoads() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameAdapter adapter = new FrameAdapter(new VideoTrimView(activity), activity);
        SlowExtractor extractor = new SlowExtractor();
        adapter.frameExtractor = extractor;
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        assertTrue(extractor.reading.await(5, TimeUnit.SECONDS));

        adapter.loadVideo(Uri.parse("content://media/external/video/media/2"), 0);
        assertTrue(extractor.read.await(5, TimeUnit.SECONDS));
        assertTrue(extractor.released);
        assertFalse(extractor.releasedWhileReading);
    }
}
