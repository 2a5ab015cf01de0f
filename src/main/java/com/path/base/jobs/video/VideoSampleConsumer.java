package com.path.base.jobs.video;

import com.path.common.util.Logger;
import com.path.video.extractor.SampleConsumer;

import java.nio.ByteBuffer;

/**
 * Paces the decoding of a re-encoded video: each decoded frame goes to the GL thread's surface,
 * and the next one is only taken once the thread has no frame left to draw (and encode).
 */
class VideoSampleConsumer implements SampleConsumer {
    private final VideoPostProcessJob job;
    private int frames = 0;

    VideoSampleConsumer(VideoPostProcessJob job) {
        this.job = job;
    }

    @Override
    public void consume(ByteBuffer buffer, int offset, int length, long timestamp) {
        frameDecoded();
    }

    @Override
    public void consume(ByteBuffer buffer, long timestamp) {
        frameDecoded();
    }

    private void frameDecoded() {
        if (job.cameraPreviewGLThread == null) {
            return;
        }
        frames++;
        try {
            if (job.cameraPreviewGLThread.waitForFrame(0) < 0) {
                Logger.warn("GL thread stopped while re-encoding, frame %d", frames);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void formatChanged() {
        Logger.debug("video format changed after %d frames", frames);
    }
}
