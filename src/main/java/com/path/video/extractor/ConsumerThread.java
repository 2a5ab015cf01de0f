package com.path.video.extractor;

import java.util.concurrent.CountDownLatch;

/**
 * Reads the video samples of a native extractor on its own thread, while the caller reads the
 * audio, and counts the latch down once the video is exhausted or the extractor is stopped.
 */
class ConsumerThread extends Thread {
    private final PathNativeMediaExtractor extractor;
    private final boolean fromChunk;
    private final Consumer consumer;
    private final CountDownLatch latch;

    ConsumerThread(PathNativeMediaExtractor extractor, String name, boolean fromChunk, Consumer consumer, CountDownLatch latch) {
        super(name);
        this.extractor = extractor;
        this.fromChunk = fromChunk;
        this.consumer = consumer;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            boolean hasVideo = extractor.hasVideo();
            while (hasVideo && !extractor.isStopped) {
                hasVideo = extractor.readVideoData(fromChunk, consumer);
            }
        } finally {
            latch.countDown();
        }
    }
}
