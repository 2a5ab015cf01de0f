/*
 * Runs a dedicated GL thread that draws camera preview frames into an offscreen framebuffer,
 * passes each frame to an attached renderer, and then either presents it on screen or saves it to
 * a file. Frames come from a SurfaceTexture the camera writes into, from byte preview buffers, or
 * from a still overlay bitmap. Other threads call submitFrame, or the SurfaceTexture listener
 * fires; both set the shared frameReady flag and notify its monitor, which the loop in run waits
 * on in WHEN_DIRTY mode. Startup needs attachRenderer and a first configure call; on-screen use
 * also needs setInputTexture before run gets past its latches. Configuration methods only record
 * state and set needsConfigure, and the drawers are updated later on the GL thread.
 */
package com.path.base.util.camera.gl;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.os.Build;
import android.view.SurfaceHolder;

import javax.inject.Inject;
import com.path.drawing.BitmapDrawer;
import com.path.drawing.ByteFrameDrawer;
import com.path.drawing.ExternalTextureDrawer;
import com.path.drawing.ViewportDrawer;
import com.path.base.App;
import com.path.base.Environment;
import com.path.base.util.ThreadUtil;
import com.path.base.util.CameraController;
import com.path.base.util.FlipUtil;
import com.path.base.util.camera.FpsCounter;
import com.path.base.util.camera.CameraHelper;
import com.path.base.util.camera.gl.renderer.CameraGLRenderer;
import com.path.common.util.SdkVersion;
import com.path.common.util.Logger;
import com.path.util.cpp.NativeGLUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.channels.FileChannel;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements CameraHelper.PreviewCallback so byte preview buffers arrive through onFrameAvailable
 * and go on to submitFrame.
 */
public class CameraPreviewGLThread extends Thread implements CameraHelper.PreviewCallback {

    /**
     * When true, run does not wait for setInputTexture, forces texture mode, and creates a surface
     * of frameWidth x frameHeight once the first configure call has set the preview size.
     */
    private final boolean offscreen;
    private RenderTarget renderContext;
    private CameraGLRenderer renderer;
    private SurfaceTexture inputTexture;
    private SurfaceHolder surfaceHolder;

    /**
     * Volatile because requestStop and waitForFrame touch it from other threads; run also sets it
     * when the loop ends.
     */
    volatile boolean stopRequested = false;
    private volatile boolean isThreadRunning = false;
    /**
     * Taken from cameraController in setInputTexture, or forced false offscreen. It picks
     * byteFrameDrawer or textureDrawer and decides whether the SurfaceTexture gets a frame
     * listener.
     */
    private boolean useByteFrames;

    final FpsCounter frameCounter = new FpsCounter();
    private final FpsCounter dropCounter = new FpsCounter();

    private ByteFrameDrawer byteFrameDrawer = new ByteFrameDrawer();
    private ExternalTextureDrawer textureDrawer = new ExternalTextureDrawer();
    private ViewportDrawer viewport = new ViewportDrawer();
    private BitmapDrawer bitmapDrawer = new BitmapDrawer();

    private int viewWidth;
    private int viewHeight;

    /**
     * Width over height of the output after rotation, e.g. a 1280x720 frame at 90 degrees gives
     * 720/1280 = 0.5625.
     */
    private float aspectRatio = 1;

    private int frameWidth;
    private int frameHeight;
    private int rotation;
    /**
     * textureA and textureB are frame-sized and attached to the render target each iteration;
     * textureOut is output-sized and is bound only when saving to a file.
     */
    private Texture textureA;
    private Texture textureB;
    private Texture textureOut;
    private boolean backFacing;
    private boolean mirrored;

    /**
     * Crop in fractions of the frame: updateLayout multiplies its width and height by the frame
     * size.
     */
    private RectF cropRect;
    private int outputWidth;
    private int outputHeight;
    private RectF rotatedRect;

    private SurfaceTexture cameraTexture;
    /**
     * -1 means no camera rotation is saved; applyOverlay and setCaptureOrientation store it before
     * overriding it, and clearOverlay restores it.
     */
    private int savedRotation = -1;
    /**
     * Released by setInputTexture, or by run when offscreen; run waits on it before creating the
     * on-screen surface.
     */
    private final CountDownLatch textureReady = new CountDownLatch(1);
    /**
     * Released once initSurfaceTexture has created cameraTexture.
     */
    private final CountDownLatch surfaceTextureReady = new CountDownLatch(1);
    /**
     * Released by the first configure call; later countDown calls have no effect on a latch
     * already at zero.
     */
    private final CountDownLatch previewSizeReady = new CountDownLatch(1);

    /**
     * Acts as both the pending-frame flag and the monitor for every wait and notify between
     * producers, the render loop and waitForFrame.
     */
    private final AtomicBoolean frameReady = new AtomicBoolean(false);
    /**
     * After each iteration frameReady stays true while renderedFrames is still below this value,
     * so the loop keeps rendering without waiting.
     */
    final AtomicInteger requestedFrames = new AtomicInteger(0);
    private final AtomicInteger renderedFrames = new AtomicInteger(0);

    /**
     * Latest byte preview buffer. It is drawn through array(), so it always wraps a backing array.
     */
    private ByteBuffer pendingFrame;

    public enum RenderMode {
        CONTINUOUSLY, WHEN_DIRTY
    }

    private RenderMode renderMode = RenderMode.WHEN_DIRTY;

    /**
     * Starts true so the first loop iteration configures the drawers.
     */
    private boolean needsConfigure = true;

    /**
     * When set, the next iteration renders into textureOut and saves the pixels instead of
     * presenting the frame, then clears this field and the callback.
     */
    private File pendingFile;

    private RecordingCallback pendingSaveCallback;

    @Inject CameraController cameraController;

    private Bitmap overlayBitmap;

    private CaptureCallback captureCallback;

    private int orientationOffset;

    /**
     * Used once by nextTimestamp and then cleared.
     */
    private Long timestampOverride = null;

    public CameraPreviewGLThread(boolean offscreen) {
        super("CameraPreviewGLThread");
        // Injection fills cameraController, which setInputTexture reads.
        App.inject(this);
        this.offscreen = offscreen;
    }

    /**
     * Guards methods that issue GL calls, which must run on this thread where the context is
     * current.
     */
    private void checkThread() {
        if(!Thread.currentThread().equals(this)) {
            String error = "Wrong thread: "+Thread.currentThread().getName();
            Logger.error(error);
            throw new RuntimeException(error);
        }
    }

    public boolean isRunning() {
        return isThreadRunning;
    }

    /**
     * Starts the thread, so it works only once: the renderer check covers the gap before run sets
     * isThreadRunning.
     */
    public void attachRenderer(CameraGLRenderer renderer) {
        if(isThreadRunning || this.renderer != null) {
            throw new IllegalStateException("Cannot set renderer now");
        }
        this.renderer = renderer;
        start();
    }

    public void setRenderMode(RenderMode mode) {
        if(mode == null) return;
        this.renderMode = mode;
        // In CONTINUOUSLY mode the loop no longer waits, but it may already be blocked in a
        // WHEN_DIRTY wait, so this wakes it.
        if(renderMode == RenderMode.CONTINUOUSLY) {
            synchronized (frameReady) {
                frameReady.set(true);
                frameReady.notifyAll();
            }
        }
    }

    public CameraGLRenderer getRenderer() {
        return renderer;
    }

    public void setInputTexture(SurfaceTexture inputTexture) {
        // useByteFrames must be set before the latch opens, because run reads it in
        // initSurfaceTexture right after.
        useByteFrames = cameraController.shouldUseByteFrames();
        this.inputTexture = inputTexture;
        textureReady.countDown();
    }

    // ============================================================================================
    // scaling and orientation handling
    // ============================================================================================

    public void setViewSize(int w, int h) {
        // Even with an unchanged size the layout is recomputed and any overlay redrawn. The
        // viewport only picks up these sizes later, in reapplyViewSize on the GL thread.
        if(w == viewWidth && h == viewHeight) {
            updateLayout();
            return;
        }
        this.viewWidth = w;
        this.viewHeight = h;

        updateLayout();
    }

    /**
     * With a crop, replaces the output size set by configure. E.g. crop (0.25,0,0.75,1) of
     * 1280x720 at 90 degrees: fw=0.5, fh=1, so outputHeight=640 and outputWidth=720.
     */
    private void updateLayout() {
        if(cropRect != null) {
            // TL takes its y from bottom and TR takes its y from top. In the upright case
            // rotatedRect therefore keeps x and swaps top and bottom; in the quarter-turn case the
            // axes are exchanged as well.
            float TLx = cropRect.left;
            float TLy = cropRect.bottom;
            float TRx = cropRect.right;
            float TRy = cropRect.top;

            float fw = cropRect.width();
            float fh = cropRect.height();

            if(rotation%180 == 0) {
                outputWidth = Math.round(fw * frameWidth);
                outputHeight = Math.round(fh * frameHeight);
                rotatedRect = new RectF(TLx, TLy, TRx, TRy);
            } else {
                outputHeight = Math.round(fw * frameWidth);
                outputWidth = Math.round(fh * frameHeight);
                rotatedRect = new RectF(TRy, TRx, TLy, TLx);
            }
        }

        // re-draw overlay
        if(overlayBitmap != null) {
            // A null frame wakes the loop without replacing pendingFrame, so the overlay is drawn
            // again with the new layout.
            submitFrame(null);
        }
    }

    public void setCameraInfo(int frameWidth, int frameHeight, Camera.CameraInfo cameraInfo) {
        // Clearing first may restore a saved rotation before the camera's own orientation is
        // applied with no mirroring and no crop.
        clearOverlay();
        configure(frameWidth, frameHeight, cameraInfo.orientation, false, cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK, null);
    }

    /**
     * E.g. 1280x720 at 270 degrees gives 720x1280 output and an aspect of 0.5625. Any rotation
     * that is not a multiple of 180 is treated as a quarter turn, and a crop then replaces these
     * sizes in updateLayout.
     */
    public void configure(int frameWidth, int frameHeight, int rotation, boolean mirrored, boolean backFacing, RectF clipRect) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        if(rotation%180 == 0) {
            // no surface dimension switch needed
            outputWidth = this.frameWidth;
            outputHeight = this.frameHeight;
            aspectRatio = (float)frameWidth/frameHeight;
        } else {
            // 90 or 270 degree rotation, means we need to flip surface width/height
            outputWidth = this.frameHeight;
            outputHeight = this.frameWidth;
            aspectRatio = (float)frameHeight/frameWidth;
        }

        this.rotation = rotation;
        this.mirrored = mirrored;
        this.backFacing = backFacing;
        this.cropRect = clipRect;

        updateLayout();
        if(renderer != null) {
            // The renderer receives both the frame and output sizes, plus both crop rectangles, so
            // recording matches the preview.
            renderer.configureRecording(renderContext, this.frameWidth, this.frameHeight, this.rotation, outputWidth, outputHeight, cropRect, rotatedRect, aspectRatio);
        }
        previewSizeReady.countDown();
        // Set last so the GL thread reapplies drawer settings on its next iteration.
        needsConfigure = true;
    }

    /**
     * Presents at view size with no rotation or mirroring, since the source drawers already
     * applied the transform when drawing into the framebuffer.
     */
    private void reapplyViewSize() {
        applyViewSize(viewWidth, viewHeight);
    }

    private void applyViewSize(int width, int height) {
        applyViewport(width, height, 0, false, false);
    }


    private void applyViewport(int width, int height, int rotation, boolean mirrored, boolean backFacing) {
        checkThread();
        // A zero size, e.g. before setViewSize is called, leaves the previous viewport settings in
        // place.
        if(width == 0 || height == 0) return;

        viewport.setWidth(width);
        viewport.setHeight(height);
        viewport.setTransform(rotation, mirrored, backFacing);
        viewport.setAspectRatio(aspectRatio);
        viewport.setDirty(true);
    }



    /**
     * Configures exactly one source drawer: bitmapDrawer when there is an overlay, otherwise the
     * texture or byte drawer. For an overlay, frameWidth and frameHeight are the bitmap's size,
     * since applyOverlay passed them to configure.
     */
    private void applyRenderConfig() {
        checkThread();
        if(!needsConfigure) return;

        if(overlayBitmap != null) {
            bitmapDrawer.setWidth(frameWidth);
            bitmapDrawer.setHeight(frameHeight);
            bitmapDrawer.setTransform(rotation, mirrored, backFacing);
            bitmapDrawer.setAspectRatio(aspectRatio);
            bitmapDrawer.setDirty(true);
        } else {
            // Without an overlay the bitmap drawer's resources are released.
            bitmapDrawer.release();
            if(!useByteFrames) {
                textureDrawer.setWidth(frameWidth);
                textureDrawer.setHeight(frameHeight);
                textureDrawer.setTransform(rotation, mirrored, backFacing);
                textureDrawer.setAspectRatio(aspectRatio);
                textureDrawer.setDirty(true);
            } else {
                byteFrameDrawer.setWidth(frameWidth);
                byteFrameDrawer.setHeight(frameHeight);
                byteFrameDrawer.setTransform(rotation, mirrored, backFacing);
                byteFrameDrawer.setAspectRatio(aspectRatio);
                byteFrameDrawer.setDirty(true);
            }
        }

        needsConfigure = false;
    }

    /**
     * Needs a current context. The external texture's name is shared by textureDrawer and the
     * SurfaceTexture the camera writes into. Only texture mode gets a listener; byte frames arrive
     * through submitFrame instead.
     */
    private void initSurfaceTexture() {
        checkThread();

        // cam texture
        Texture cameraTexture = new Texture(true);
        textureDrawer.setExternalTexture(cameraTexture.getName());
        this.cameraTexture = new SurfaceTexture(cameraTexture.getName());
        if(!useByteFrames) {
            this.cameraTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                @Override
                public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                    synchronized (frameReady) {
                        frameReady.set(true);
                        frameReady.notifyAll();
                    }
                }
            });
        }
        surfaceTextureReady.countDown();
    }

    public SurfaceTexture getSurfaceTexture() throws InterruptedException {
        // Waits at most 5 seconds; on timeout it returns the field, which is still null if
        // initSurfaceTexture has not run. Inside the loop the latch is already open, so it returns
        // at once.
        surfaceTextureReady.await(5, TimeUnit.SECONDS);
        return cameraTexture;
    }

    /* waits for a certain number of frames to be rendered */
    public int waitForFrame(int frames) throws InterruptedException {
        synchronized (frameReady) {
            while (!stopRequested && (frameReady.get() || frames > renderedFrames.get())) {
                frameReady.wait();
            }
        }
        return stopRequested ? -1 : renderedFrames.get();
    }

    @Override
    @SuppressLint("WrongCall")
    public void run() {
        // Set before posting updateRunnable, which reschedules itself only while isRunning is
        // true; renderContext must exist because that task reads its counters.
        isThreadRunning = true;

        frameCounter.reset();
        dropCounter.reset();

        renderContext = new RenderTarget();
        ThreadUtil.getHandler().post(updateRunnable);

        try {
            // The offscreen surface is created only after the preview size is known, because its
            // EGL size is frameWidth x frameHeight.
            if(offscreen) {
                useByteFrames = false;
                textureReady.countDown();
            } else {
                textureReady.await();
                // Renders to the input texture if one was given, otherwise to surfaceHolder.
                renderContext.makeCurrent(renderContext.createSurface(inputTexture != null ? inputTexture : surfaceHolder, "main_surface_output"));
            }
            previewSizeReady.await();
            if (offscreen) {
                renderContext.makeCurrent(renderContext.createSurface(new int[] {
                    EGL14.EGL_WIDTH, frameWidth,
                    EGL14.EGL_HEIGHT, frameHeight,
                    EGL14.EGL_NONE
                }, "main_surface_output"));
            }
            // Comes after makeCurrent because it creates a GL texture.
            initSurfaceTexture();

            textureA = new Texture();
            textureB = new Texture();
            textureOut = new Texture();

            renderer.setPreviewSource(renderContext);

            while (!stopRequested && !isInterrupted()) {
                // The flag is checked once, not in a loop, so any notify on frameReady lets one
                // iteration run. An interrupt from requestStop ends the wait with
                // InterruptedException, caught outside the loop.
                if(renderMode == RenderMode.WHEN_DIRTY) {
                    synchronized (frameReady) {
                        if (!frameReady.get()) {
                            frameReady.wait();
                        }
                    }
                }

                if (isInterrupted()) {
                    break;
                }

                applyRenderConfig();

                // Resized every iteration so a configure call from another thread takes effect on
                // the next frame; textureOut follows the crop-adjusted output size.
                textureA.setSize(frameWidth, frameHeight);
                textureB.setSize(frameWidth, frameHeight);
                textureOut.setSize(outputWidth, outputHeight);
                renderContext.attachTextures(textureA, textureB);

                // render camera
                if(overlayBitmap != null) {
                    renderContext.draw(bitmapDrawer);
                } else if(!useByteFrames) {
                    SurfaceTexture surfaceTexture = getSurfaceTexture();
                    // Latches the newest camera image into the external texture; this must happen
                    // on this thread with the context current.
                    surfaceTexture.updateTexImage();
                    renderContext.draw(textureDrawer);
                } else if(pendingFrame != null) {
                    byteFrameDrawer.updateFrame(pendingFrame.array(), frameWidth, frameHeight);
                    renderContext.draw(byteFrameDrawer);
                }

                if (isInterrupted()) {
                    break;
                }

                renderer.renderFrame(renderContext, nextTimestamp());

                // Capture path: the viewport draws at output size into textureOut, and
                // encodeToFile reads it back from the bound framebuffer. There is no swapBuffers,
                // so this frame is not shown and frameCounter is not ticked.
                if(pendingFile != null) {
                    // render FBO to texture and read pixels
                    renderContext.getFramebuffer().bind(textureOut);
                    applyViewSize(outputWidth, outputHeight);
                    if(cropRect != null) {
                        viewport.setCropRect(rotatedRect);
                    }
                    renderContext.draw(viewport);
                    encodeToFile(outputWidth, outputHeight, pendingFile, pendingSaveCallback);
                    pendingFile = null;
                    pendingSaveCallback = null;
                } else {
                    // render FBO to on screen surface
                    renderContext.getFramebuffer().unbind();
                    reapplyViewSize();
                    if (cropRect != null) {
                        viewport.setCropRect(rotatedRect);
                    }
                    renderContext.draw(viewport);

                    if (isInterrupted()) {
                        break;
                    }
                    renderContext.swapBuffers();
                    // The capture callback is dropped once it reports completion.
                    if (captureCallback != null && captureCallback.isComplete()) {
                        captureCallback = null;
                    }
                    frameCounter.tick();
                }

                synchronized (frameReady) {
                    // E.g. requestedFrames 5 and renderedFrames now 3 keeps the flag true, so the
                    // loop renders again. Otherwise it clears, and the notify wakes blocked
                    // submitFrame and waitForFrame callers.
                    frameReady.set(renderedFrames.incrementAndGet() < requestedFrames.get());
                    frameReady.notifyAll();
                }
            }
        } catch (InterruptedException e) {
        }
        // Marks the stop and wakes all waiters, so waitForFrame returns -1 and a blocked
        // submitFrame continues.
        stopRequested = true;
        isThreadRunning = false;
        synchronized (frameReady) {
            frameReady.notifyAll();
        }
        // The renderer is detached before GL resources are released; the render target is released
        // last and then nulled.
        renderer.removeSource(renderContext);

        // release stuff
        bitmapDrawer.release();
        byteFrameDrawer.release();
        textureDrawer.release();
        if(cameraTexture != null) {
            cameraTexture.release();
        }
        renderContext.release();
        renderContext = null;

        Logger.debug("GLThread finished");
    }

    /**
     * Returns nanoseconds: on Lollipop and later, wall-clock milliseconds times 1,000,000 (e.g.
     * 1,500 ms becomes 1,500,000,000). Earlier versions use the SurfaceTexture's timestamp, or 0
     * if there is none.
     */
    private long nextTimestamp() {
        long timestamp;
        if(timestampOverride != null) {
            timestamp = timestampOverride;
            timestampOverride = null;
        } else {
            if (SdkVersion.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
                timestamp = System.currentTimeMillis() * 1000000;
            } else {
                timestamp = cameraTexture != null ? cameraTexture.getTimestamp() : 0;
            }
        }
        return timestamp;
    }

    @Override public void onFrameAvailable(CameraHelper.PreviewBufferWrapper pvFrame, Camera camera, int width, int height, long millis, long monotonicMicros) {
        // Only the buffer is used; size and times are ignored.
        byte[] data = pvFrame.getBuffer();

        submitFrame(data);
    }

    /**
     * If no frame is pending, sets the flag and wakes the loop. If one is pending, the call counts
     * as a drop: byte mode without an overlay discards the new buffer, while other modes block
     * until the next notify and then set the flag again. A null argument keeps the previous
     * pendingFrame.
     */
    public void submitFrame(byte[] data) {
        synchronized (frameReady) {
            if(!frameReady.compareAndSet(false, true)) {
                dropCounter.tick();
                if(Environment.isDebugBuild()) {
                    Logger.error("dropping preview frame :( %d", dropCounter.getFps());
                }
                if(!useByteFrames || overlayBitmap != null) {
                    try {
                        frameReady.wait();
                    } catch (InterruptedException ignored) {}
                    frameReady.set(true);
                } else {
                    return;
                }
            }

            if(data != null) {
                // wrap shares the caller's array instead of copying it, so the drawer reads the
                // camera buffer itself.
                pendingFrame = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());
            }
            frameReady.notifyAll();
        }
    }

    public void captureToFile(File file, RecordingCallback callback) {
        // Reconfigures with orientationOffset as the rotation so the output size and rotatedRect
        // follow the overlay or capture orientation before the next iteration saves the frame.
        configure(frameWidth, frameHeight, orientationOffset, mirrored, backFacing, cropRect);
        pendingFile = file;
        pendingSaveCallback = callback;
        submitFrame(null);
    }

    public void setOverlay(Bitmap overlay, int rotationOfs, RectF clipRect, CaptureCallback callback) {
        // Overlays are never mirrored horizontally but always flipped vertically.
        applyOverlay(overlay, rotationOfs, clipRect, callback, false, true);
    }


    public void applyOverlay(Bitmap overlay, int rotationOfs, RectF clipRect, CaptureCallback callback, boolean flipX, boolean flipY) {
        // Saves the camera rotation only on the first override, so repeated overlays keep the
        // original.
        if(savedRotation == -1) {
            savedRotation = rotation;
        }

        this.overlayBitmap = overlay;
        this.orientationOffset = rotationOfs;
        bitmapDrawer.setBitmap(overlayBitmap, false);
        // The bitmap's size becomes the frame size; flipX goes into the mirrored slot and flipY
        // into the backFacing slot.
        configure(overlay.getWidth(), overlay.getHeight(), rotationOfs, flipX, flipY, clipRect);
        captureCallback = callback;
        submitFrame(null);
    }

    public void setRotationOffset(int rotationOfs) {
        // E.g. offset 90 and rotationOfs 270 give 180, keeping the frame's width and height.
        // Values can exceed 360, such as 90+360-0=450, which configure treats as a quarter turn.
        configure(frameWidth, frameHeight, orientationOffset+(360-rotationOfs), mirrored, backFacing, cropRect);
    }

    public void setCaptureOrientation(int width, int height, int degrees, boolean needsFlip, RectF cropRect) {
        if(savedRotation == -1) {
            savedRotation = rotation;
        }

        this.orientationOffset = degrees;
        // FlipUtil decides the horizontal and vertical flips from needsFlip and the angle.
        configure(width, height, degrees, FlipUtil.shouldFlipHorizontally(needsFlip, degrees), FlipUtil.shouldFlipVertically(needsFlip, degrees), cropRect);
    }

    /**
     * Drops the overlay and crop. configure runs only if a rotation was saved; it then restores
     * that rotation and resets the marker.
     */
    public void clearOverlay() {
        if(overlayBitmap != null) {
        }
        overlayBitmap = null;
        cropRect = null;
        if(savedRotation != -1) {
            configure(frameWidth, frameHeight, savedRotation, mirrored, backFacing, cropRect);
            savedRotation = -1;
        }
    }

    /**
     * Tries a native screenshot of the bound framebuffer first. If that fails, it reads the pixels
     * into a Bitmap and writes a quality-100 JPEG. The callback gets the file on success or an
     * error on failure.
     */
    private void encodeToFile(int width, int height, File outFile, RecordingCallback recordingCallback) {
        boolean appendData = false;
        if(NativeGLUtil.getInstance().screenshot(outFile.getAbsolutePath(), width, height, appendData, false)) {
            if(recordingCallback != null) {
                recordingCallback.onRecorded(outFile);
            }
        } else {
            Logger.error("native encoding for captured bitmap failed, trying old java way :/");
            Bitmap bitmap = readPixelBitmap(width, height);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(outFile);
            } catch (FileNotFoundException e) {
                Logger.error(e, "chould not write bitmap file");
            }
            // Fails if the stream could not be opened or compression failed; a failed close also
            // turns the result into a failure.
            boolean success = fos != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            if(fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Logger.error(e, "could not close bitmap file");
                    success = false;
                }
            }
            if(recordingCallback != null) {
                if(success) {
                    recordingCallback.onRecorded(outFile);
                } else {
                    recordingCallback.onError(new Exception("could not encode file :/"));
                }
            }
        }
    }

    /**
     * Needs 4 bytes per pixel, e.g. 720x1280 needs 3,686,400 bytes, or 921,600 ints. If file
     * mapping throws, a heap int array is used instead.
     */
    private Bitmap readPixelBitmap(int width, int height) {
        IntBuffer bytes;
        try {
            bytes = createMappedBuffer(width * height * 32/8);
        } catch (IOException e) {
            bytes = IntBuffer.wrap(new int[width*height]);
        }
        bytes.position(0);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, bytes);

        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // convert rgba to argb and flip image upside down
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                bytes.position(row * width + col);
                int pixel = bytes.get();
                // Keeps bytes 3 and 1 and swaps bytes 2 and 0, e.g. 0x11223344 becomes 0x11443322;
                // the masks clear the high bits before the shift.
                pixel = pixel & 0xff00ff00 | ((pixel & 0x00ff0000) >> 16) | ((pixel & 0x000000ff) << 16);
                // GL rows start at the bottom, so row 0 is written to the last bitmap row.
                bmp.setPixel(col, height-row-1, pixel);
            }
        }
        return bmp;
    }

    /**
     * Every call reuses one cache file named "memory". Mapping in READ_WRITE mode grows the file
     * to size bytes, and the mapping stays valid after the file is closed.
     */
    public static IntBuffer createMappedBuffer(int size) throws IOException {
        File tmp = new File(App.getInstance().getCacheDir(), "memory");
        tmp.deleteOnExit();
        RandomAccessFile memoryMappedFile = new RandomAccessFile(tmp, "rw");
        try {
            return memoryMappedFile.getChannel().map(FileChannel.MapMode.READ_WRITE, 0, size).order(ByteOrder.nativeOrder()).asIntBuffer();
        } finally {
            memoryMappedFile.close();
        }
    }

    // ============================================================================================

    public static class FpsStats {
        public int fps;
        public int drops;

        public FpsStats(int fps, int drops) {
            this.fps = fps;
            this.drops = drops;
        }
    }

    public FpsStats getFpsStats() {
        // Both counters are final fields set at construction, so this builds stats from presented
        // frames and dropped submissions.
        return frameCounter != null && dropCounter != null ? new FpsStats(frameCounter.getFps(), dropCounter.getFps()) : null;
    }

    // ============================================================================================

    private Runnable updateRunnable = new ThreadTask(this);

    // logs the fps statistics once a second while the thread is running
    private static class ThreadTask implements Runnable {
        /**
         * A weak reference, so a task still queued on the handler does not keep the thread
         * reachable.
         */
        private final WeakReference<CameraPreviewGLThread> captureThread;

        public ThreadTask(CameraPreviewGLThread captureThread) {
            this.captureThread = new WeakReference<CameraPreviewGLThread>(captureThread);
        }

        @Override public void run() {
            CameraPreviewGLThread thread = captureThread.get();
            // Reschedules itself every 1000 ms only while the thread runs and no copy is already
            // queued, so the cycle ends after the thread stops.
            if(thread != null && thread.isRunning() && !ThreadUtil.getHandler().hasCallbacks(this)) {
                ThreadUtil.getHandler().postDelayed(this, 1000);
                Logger.debug("GLThread: %d fps, %d drops, %d renderStop, %d outStop", thread.frameCounter.getFps(), thread.dropCounter.getFps(), thread.renderContext.framebufferCount.get(), thread.renderContext.dropPool.size());
                FpsCounter.resetAll();
            }
        }
    }

    /**
     * The interrupt ends a frameReady wait with InterruptedException, and the loop also checks
     * isInterrupted between steps.
     */
    public void requestStop() {
        stopRequested = true;
        interrupt();
    }
}
