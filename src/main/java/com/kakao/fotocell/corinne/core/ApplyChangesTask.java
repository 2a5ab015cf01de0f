/*
 * Applies the changes recorded by the FrameProcessor setters on the thread that runs it, then
 * releases the caller blocked in awaitUpdate through the latch. The steps run in a fixed order.
 * The graph is rebuilt first, because rebuilding replaces the runner and drops any source or
 * listeners wired to the old one. That is why a filter change also forces setInputSource and
 * setListeners.
 */
package com.kakao.fotocell.corinne.core;

import com.kakao.fotocell.corinne.io.Input;

import java.util.concurrent.CountDownLatch;

class ApplyChangesTask implements Runnable {
    final FrameProcessor processor;
    final CountDownLatch latch;

    ApplyChangesTask(FrameProcessor processor, CountDownLatch latch) {
        this.processor = processor;
        this.latch = latch;
    }

    @Override
    public void run() {
        // first, rebuild graph if filter changed.
        if (processor.filterChanged) {
            processor.rebuildGraph();
        }

        // second, init and set new video input
        if (processor.videoChanged) {
            processor.videoInput.init(processor.glContext);
            // The processor becomes the frame listener of each new video input.
            processor.videoInput.getSurfaceTexture().setOnFrameAvailableListener(processor);
        }

        // init inputs
        if (processor.inputsChanged) {
            for (Input input: processor.inputs) {
                input.init(processor.glContext);
            }
        }

        // set video and listeners only if needed
        if (processor.videoChanged || processor.filterChanged) {
            processor.graph.setInputSource(processor.videoIndex, processor.videoInput);
        }

        if (processor.inputsChanged || processor.filterChanged) {
            processor.graph.setListeners(processor.inputs);
        }

        processor.graph.setPostProcessor(processor.consumer);

        // reset flags
        processor.videoChanged = false;
        processor.filterChanged = false;
        processor.inputsChanged = false;

        // release the waiting caller.
        latch.countDown();
    }
}
