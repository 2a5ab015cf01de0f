/*
 * Runs the processor's releaseGraph as a task queued on the GL thread.
 */
package com.kakao.fotocell.corinne.core;

class ReleaseGraphTask implements Runnable {
    final FrameProcessor processor;

    ReleaseGraphTask(FrameProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void run() {
        processor.releaseGraph();
    }
}
