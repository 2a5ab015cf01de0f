/*
 * Queued for each new frame, it latches the latest video frame into the video input's texture.
 */
package com.kakao.fotocell.corinne.core;

class UpdateTextureTask implements Runnable {
    final FrameProcessor processor;

    UpdateTextureTask(FrameProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void run() {
        processor.videoInput.latchFrame();
    }
}
