package com.path.base.jobs.video;

import com.path.video.extractor.SampleConsumer;

import java.nio.ByteBuffer;

/**
 * Hands the source's audio samples to the renderer's encoder while a video is re-encoded.
 * Extractor timestamps are microseconds; the encoder takes nanoseconds.
 */
class AudioSampleConsumer implements SampleConsumer {
    private final VideoPostProcessJob job;

    AudioSampleConsumer(VideoPostProcessJob job) {
        this.job = job;
    }

    @Override
    public void consume(ByteBuffer buffer, int offset, int length, long timestamp) {
        if (job.pathCameraRenderer == null || length <= 0) {
            return;
        }
        byte[] samples = new byte[length];
        ByteBuffer source = buffer.duplicate();
        source.position(offset);
        source.get(samples, 0, length);
        job.pathCameraRenderer.onAudioData(samples, timestamp * 1000L);
    }

    @Override
    public void consume(ByteBuffer buffer, long timestamp) {
        consume(buffer, buffer.position(), buffer.remaining(), timestamp);
    }

    @Override
    public void formatChanged() {
    }
}
