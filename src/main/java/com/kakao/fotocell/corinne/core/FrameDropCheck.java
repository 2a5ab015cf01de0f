/*
 * Draw task for the GL render thread: while running, it runs the graph once and logs a dropped
 * frame when process returns false, and the timing log updates either way.
 */
package com.kakao.fotocell.corinne.core;

import com.kakao.fotocell.corinne.c.Logger;

class FrameDropCheck implements Runnable {
    final FrameProcessor processor;

    FrameDropCheck(FrameProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void run() {
        if (processor.running.get()) {
            // send frame
            if (!processor.graph.process()) {
                Logger.debug("Frame dropped(cancelled) - %.1f%%", processor.droppedFrames++ * 100.0f / processor.frameCount);
            }
        }

        processor.updateFps();
    }
}
