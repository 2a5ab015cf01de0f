/*
 * Drives a filter graph from SurfaceTexture frames. Setters only record the new filter, video
 * input or inputs and raise change flags on the caller's thread. awaitUpdate queues an
 * ApplyChangesTask on the GL thread and blocks until it has applied them. Each frame queues an
 * UpdateTextureTask to latch the image and, while running, requests a render whose draw task,
 * FrameDropCheck, runs the graph. The package-private fields are the state these tasks read and
 * write.
 */
package com.kakao.fotocell.corinne.core;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;

import com.kakao.fotocell.corinne.FilterAssetManager;
import com.kakao.fotocell.corinne.gl.EglCore;
import com.kakao.fotocell.corinne.gl.GLRenderThread;
import com.kakao.fotocell.corinne.gl.GLTexture;
import com.kakao.fotocell.corinne.c.Logger;
import com.kakao.fotocell.corinne.io.Input;
import com.kakao.fotocell.corinne.io.VideoInput;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A frame processor based on FilterGraph.
  */
public class FrameProcessor implements SurfaceTexture.OnFrameAvailableListener {
    final EglCore glContext;
    /**
     * Read by FrameDropCheck and onFrameAvailable to decide whether to render.
     */
    final AtomicBoolean running = new AtomicBoolean(false);

    // for debug
    long frameCount;
    long droppedFrames;
    /**
     * Starts at 0, so the first updateFps call logs at once over the whole interval since the
     * epoch.
     */
    private long lastFpsTime;
    private int framesSinceFps;

    private FilterGraph filter;
    private List<GLTexture> inputTextures;
    private final FilterFactory options;
    private final GLRenderThread glThread;
    /**
     * When true, a new frame cancels processing still under way for the previous one.
     */
    private final boolean syncFrames;

    FilterRunner graph;
    VideoInput videoInput;
    List<Input> inputs;
    FilterFunction<GLTexture> consumer;

    int videoIndex;
    /**
     * Raised by the setters and cleared by ApplyChangesTask once applied.
     */
    boolean videoChanged;
    boolean inputsChanged;
    boolean filterChanged;

    private boolean skipNextFrame = false;

    public FrameProcessor(EglCore context, GLRenderThread glThread, FilterFactory options, boolean syncFrames) {
        this.glContext = context;
        this.options = options;
        this.syncFrames = syncFrames;
        this.inputs = new ArrayList<>();
        this.glThread = glThread;

        this.glThread.setDrawTask(new FrameDropCheck(this));
    }

    /**
     * Counts frames and logs the mean once more than a second has passed, e.g. 30 frames in 1005
     * ms logs 33.5 ms/frame.
     */
    final void updateFps() {
        framesSinceFps++;

        long now = System.currentTimeMillis();
        if (now - lastFpsTime > 1000) {
            Logger.debug("render: %f ms/frame", (float)(now - lastFpsTime) / framesSinceFps);
            framesSinceFps = 0;
            lastFpsTime = now;
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // increase frame count
        if (++frameCount == Long.MAX_VALUE) {
            frameCount = 1;
            droppedFrames = 0;
        }

        // cancel the current processing when frames are synced
        if (syncFrames && graph != null) {
            graph.cancel();
        }

        // The frame is latched even when stopped; only the render request depends on running and
        // skipNextFrame.
        glThread.queueEvent(new UpdateTextureTask(this));
        if (running.get()) {
            if (skipNextFrame) {
                skipNextFrame = false;
            } else {
                glThread.requestRender();
            }
        }
    }

    public void awaitUpdate() {
        // setFilter must be called first.
        if (filter == null) throw new IllegalStateException();
        CountDownLatch latch = new CountDownLatch(1);
        glThread.queueEvent(new ApplyChangesTask(this, latch));
        try {
            latch.await();
        } catch (InterruptedException e) {
            Logger.logException(e);
            // On interrupt the flag is restored and the method returns without waiting for the
            // changes.
            Thread.currentThread().interrupt();
        }
    }

    public FrameProcessor setVideoInput(VideoInput input) {
        // Compared by reference, so passing the current instance again triggers no
        // re-initialisation.
        this.videoChanged = this.videoInput != input;
        this.videoInput = input;
        return this;
    }

    public FrameProcessor setFilter(FilterGraph filter) {
        this.filterChanged = this.filter != filter;
        this.filter = filter;
        return this;
    }

    public FrameProcessor setConsumer(FilterFunction<GLTexture> consumer) {
        this.consumer = consumer;
        return this;
    }

    public FrameProcessor addInput(Input input) {
        // Duplicates, judged by equals, are ignored and raise no flag.
        if (!inputs.contains(input)) {
            inputs.add(input);
            inputsChanged = true;
        }
        return this;
    }

    public void start() {
        startRendering(false);
    }

    public void startRendering(boolean skip) {
        running.set(true);
        skipNextFrame = skip;
    }

    public void stop() {
        if (graph != null) {
            graph.cancel();
        }

        running.set(false);
    }

    /**
     * videoInput must already be set; the graph itself is released later, on the GL thread.
     */
    public void release() {
        stop();
        videoInput.getSurfaceTexture().setOnFrameAvailableListener(null);
        glThread.queueEvent(new ReleaseGraphTask(this));
    }

    final void releaseGraph() {
        if (graph != null) {
            graph.releaseFilters();
            graph = null;
        }

        if (inputTextures != null) {
            for (GLTexture texture : inputTextures) {
                texture.delete();
            }
        }
    }

    final void rebuildGraph() {
        releaseGraph();

        // releaseGraph deletes the old textures but leaves them in the list, so the list is
        // cleared here before refilling.
        if (inputTextures == null) {
            inputTextures = new ArrayList<>();
        } else {
            inputTextures.clear();
        }

        graph = new FilterRunner(glContext, filter, options);
        // Stays -1 if no input node is a source; with several sources the last one wins.
        videoIndex = -1;
        for (FilterInfoNode node: filter.getInputNodes()) {
            if (node.isSource()) {
                videoIndex = node.index;
            } else {
                Bitmap bmp = FilterAssetManager.getInstance().loadAsset(node.name);
                if (bmp == null) {
                    throw new RuntimeException("no input bitmap!");
                }
                GLTexture texture = GLTexture.createFromBitmap(bmp);
                inputTextures.add(texture);
                graph.setInputTexture(node.index, texture);
                bmp.recycle();
            }
        }
    }
}
