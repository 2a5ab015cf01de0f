package com.path.views.camera;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.path.glfilters.BaseRenderFilter;
import com.path.glfilters.DefaultRenderFilter;
import com.path.glfilters.RgbGLFilter;
import com.path.glfilters.YuvToRgbGLFilter;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import roboguice.util.Ln;

/**
 * Renderer of {@link YUVSurfaceView}: each frame, the camera's NV21 preview buffer (or a loaded
 * still bitmap) is drawn into an offscreen frame texture, which the chosen render filter then
 * draws onto the visible part of the surface. Reads of the drawn picture and the end of a bitmap
 * load are reported through listeners, from the GL thread.
 */
public class YUVSurfaceRenderer implements GLSurfaceView.Renderer {

    /**
     * Told once the bitmap handed to loadBitmap has been drawn.
     */
    public interface RenderCompleteListener {
        void onRenderComplete();
    }

    /**
     * Receives a read of the drawn picture, written as a JPEG to the path it was made with.
     */
    public abstract static class BitmapReadyListener {
        private final String path;

        public BitmapReadyListener(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }

        public abstract void onBitmapReady();

        public abstract void onError(Throwable throwable);
    }

    private final YUVSurfaceView view;
    private final YuvToRgbGLFilter yuvFilter = new YuvToRgbGLFilter();
    private final RgbGLFilter bitmapFilter = new RgbGLFilter();
    private final BaseRenderFilter defaultFilter = new DefaultRenderFilter();
    private volatile BaseRenderFilter renderFilter;

    private final Object lock = new Object();
    private boolean attached = false;
    private boolean bitmapMode = false;
    private boolean keepBitmap = false;
    private boolean empty = true;
    private boolean readScreen = false;
    private RenderCompleteListener renderCompleteListener;
    private BitmapReadyListener bitmapReadyListener;

    private int cameraOrientation;
    private boolean flipHorizontal;
    private int bitmapRotation;
    private int phoneRotation;
    private int inputWidth;
    private int inputHeight;

    private int surfaceWidth;
    private int surfaceHeight;
    private int visibleWidth;
    private int visibleHeight;

    private int framebuffer;
    private int frameTexture;
    private int frameWidth;
    private int frameHeight;

    private int drawnFrames;
    private int offeredFrames;

    public YUVSurfaceRenderer(YUVSurfaceView view) {
        this.view = view;
    }

    /**
     * Camera buffers are taken from now on and handed back to the view once used.
     */
    public void attach(YUVSurfaceView surfaceView) {
        yuvFilter.setAvailableBufferListener(surfaceView);
        synchronized (lock) {
            attached = true;
        }
    }

    /**
     * Runs on the GL thread when the camera stops: the camera input and its GL objects go.
     */
    public void onDetach() {
        synchronized (lock) {
            attached = false;
        }
        yuvFilter.setAvailableBufferListener(null);
        yuvFilter.destroy();
    }

    /**
     * The sensor orientation in degrees; the picture is mirrored for a front camera (mirror) or
     * when flip is set, not for both.
     */
    public void setOrientation(int orientation, boolean flip, boolean mirror) {
        synchronized (lock) {
            cameraOrientation = orientation;
            flipHorizontal = flip ^ mirror;
        }
    }

    public void setRenderFilter(BaseRenderFilter filter) {
        renderFilter = filter;
    }

    /**
     * The chosen filter, or null when the picture is drawn as it is.
     */
    public BaseRenderFilter getRenderFilter() {
        return renderFilter;
    }

    /**
     * Frames drawn and camera frames offered but not drawn, since the start.
     */
    public int[] getFrameStats() {
        synchronized (lock) {
            return new int[]{drawnFrames, Math.max(0, offeredFrames - drawnFrames)};
        }
    }

    /**
     * Offers a camera frame; true when it will be drawn. While a captured bitmap stands, or before
     * attach, the buffer goes straight back.
     */
    public boolean setPreviewBuffer(byte[] buffer, int width, int height) {
        synchronized (lock) {
            if (!attached || (bitmapMode && keepBitmap)) {
                view.onBufferAvailable(buffer);
                return false;
            }
            bitmapMode = false;
            empty = false;
            offeredFrames++;
            inputWidth = width;
            inputHeight = height;
        }
        return yuvFilter.onFrameAvailable(buffer, width, height);
    }

    /**
     * Shows a still bitmap turned by rotation degrees and cut to cropRect (texture space, null for
     * all of it). A capture stands until clear(); otherwise the next camera frame replaces it.
     */
    public void loadBitmap(Bitmap bitmap, boolean capture, int rotation, RectF cropRect, RenderCompleteListener listener) {
        synchronized (lock) {
            bitmapFilter.setBitmap(bitmap, false);
            bitmapRotation = rotation;
            inputWidth = bitmap.getWidth();
            inputHeight = bitmap.getHeight();
            bitmapFilter.setTextureCoords(cropRect);
            bitmapMode = true;
            keepBitmap = capture;
            empty = false;
            renderCompleteListener = listener;
        }
    }

    public void clear() {
        synchronized (lock) {
            bitmapMode = false;
            keepBitmap = false;
            empty = true;
            renderCompleteListener = null;
        }
    }

    /**
     * The next read takes the picture as shown on screen (through the render filter) instead of
     * the unfiltered frame.
     */
    public void setScreenFilter() {
        synchronized (lock) {
            readScreen = true;
        }
    }

    /**
     * The next drawn frame is read and written to the listener's path.
     */
    public void readBitmap(BitmapReadyListener listener) {
        synchronized (lock) {
            bitmapReadyListener = listener;
        }
    }

    public boolean isEmpty() {
        synchronized (lock) {
            return empty;
        }
    }

    /**
     * The phone's rotation in degrees; a shown still is turned with it. True when a redraw is due.
     */
    public boolean setRotation(int rotation) {
        synchronized (lock) {
            boolean changed = rotation != phoneRotation;
            phoneRotation = rotation;
            return changed && bitmapMode;
        }
    }

    /**
     * The part of the surface (from its top left) the picture is drawn into. True when it changed.
     */
    public boolean setVisibleViewport(int width, int height) {
        synchronized (lock) {
            boolean changed = width != visibleWidth || height != visibleHeight;
            visibleWidth = width;
            visibleHeight = height;
            return changed;
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // a new context: every GL name made before is gone
        framebuffer = 0;
        frameTexture = 0;
        frameWidth = 0;
        frameHeight = 0;
        yuvFilter.destroy();
        bitmapFilter.destroy();
        defaultFilter.destroy();
        BaseRenderFilter filter = renderFilter;
        if (filter != null) {
            filter.destroy();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        synchronized (lock) {
            surfaceWidth = width;
            surfaceHeight = height;
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        boolean drawBitmap;
        int rotation;
        boolean flip;
        int width;
        int height;
        int outWidth;
        int outHeight;
        RenderCompleteListener completeListener;
        BitmapReadyListener readListener;
        boolean readFromScreen;
        synchronized (lock) {
            drawBitmap = bitmapMode;
            rotation = drawBitmap ? bitmapRotation + phoneRotation : cameraOrientation;
            flip = !drawBitmap && flipHorizontal;
            width = inputWidth;
            height = inputHeight;
            outWidth = visibleWidth > 0 ? Math.min(visibleWidth, surfaceWidth) : surfaceWidth;
            outHeight = visibleHeight > 0 ? Math.min(visibleHeight, surfaceHeight) : surfaceHeight;
            completeListener = drawBitmap ? renderCompleteListener : null;
            if (completeListener != null) {
                renderCompleteListener = null;
            }
            readListener = bitmapReadyListener;
            bitmapReadyListener = null;
            readFromScreen = readScreen;
            if (readListener != null) {
                readScreen = false;
            }
        }
        if (width <= 0 || height <= 0 || outWidth <= 0 || outHeight <= 0) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            return;
        }
        // the frame texture holds the picture upright: sides swap for a quarter turn
        boolean sideways = ((rotation % 360) + 360) % 360 % 180 != 0;
        ensureFrameTexture(sideways ? height : width, sideways ? width : height);

        // 1. camera frame or bitmap into the frame texture
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        if (drawBitmap) {
            bitmapFilter.updateTransform(rotation, false, false);
            bitmapFilter.setWidth(frameWidth);
            bitmapFilter.setHeight(frameHeight);
            bitmapFilter.draw();
        } else {
            yuvFilter.updateTransform(rotation, flip, true);
            yuvFilter.setWidth(frameWidth);
            yuvFilter.setHeight(frameHeight);
            yuvFilter.draw();
        }

        // 2. frame texture through the render filter onto the surface
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        BaseRenderFilter filter = renderFilter != null ? renderFilter : defaultFilter;
        filter.setWidth(outWidth);
        filter.setHeight(outHeight);
        filter.setIntensity(frameTexture);
        synchronized (lock) {
            drawnFrames++;
        }

        if (completeListener != null) {
            completeListener.onRenderComplete();
        }
        if (readListener != null) {
            if (readFromScreen) {
                writePixels(readListener, outWidth, outHeight);
            } else {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
                writePixels(readListener, frameWidth, frameHeight);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            }
        }
    }

    private void ensureFrameTexture(int width, int height) {
        if (framebuffer != 0 && width == frameWidth && height == frameHeight) {
            return;
        }
        int[] names = new int[1];
        if (frameTexture == 0) {
            GLES20.glGenTextures(1, names, 0);
            frameTexture = names[0];
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTexture);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        if (framebuffer == 0) {
            GLES20.glGenFramebuffers(1, names, 0);
            framebuffer = names[0];
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, frameTexture, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        frameWidth = width;
        frameHeight = height;
    }

    /**
     * Reads the bound target's pixels (GL rows run bottom up) into an upright JPEG at the
     * listener's path.
     */
    private void writePixels(BitmapReadyListener listener, int width, int height) {
        FileOutputStream out = null;
        try {
            ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
            pixels.rewind();
            Bitmap upsideDown = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            upsideDown.copyPixelsFromBuffer(pixels);
            Matrix flipRows = new Matrix();
            flipRows.preScale(1f, -1f);
            Bitmap bitmap = Bitmap.createBitmap(upsideDown, 0, 0, width, height, flipRows, false);
            upsideDown.recycle();
            out = new FileOutputStream(listener.getPath());
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            bitmap.recycle();
            if (!written) {
                throw new Exception("could not write " + listener.getPath());
            }
            out.close();
            out = null;
            listener.onBitmapReady();
        } catch (Throwable t) {
            Ln.e(t, "reading the drawn picture failed");
            listener.onError(t);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
