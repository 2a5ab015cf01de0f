package com.path.camera.recorder;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Build;

import java.lang.ref.WeakReference;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renders the camera preview of a CameraGLView: the camera writes into surfaceTexture, each frame
 * is drawn centre-cropped to the square view and, while recording, handed to the video encoder.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
final class CameraSurfaceRenderer implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {
    private final WeakReference<CameraGLView> viewRef;
    SurfaceTexture surfaceTexture;
    int textureId = -1;
    /**
     * Set on the GL thread under this renderer's lock by CameraGLView.setVideoEncoder.
     */
    RecorderPipeline videoEncoder;

    private TextureDrawer drawer;
    private final float[] stMatrix = new float[16];
    private final float[] mvpMatrix = new float[16];
    private volatile boolean frameAvailable = false;

    CameraSurfaceRenderer(final CameraGLView view) {
        viewRef = new WeakReference<>(view);
        Matrix.setIdentityM(mvpMatrix, 0);
        Matrix.setIdentityM(stMatrix, 0);
    }

    @Override
    public void onSurfaceCreated(final GL10 unused, final EGLConfig config) {
        final String extensions = GLES20.glGetString(GLES20.GL_EXTENSIONS);
        if (extensions == null || !extensions.contains("OES_EGL_image_external")) {
            throw new RuntimeException("This system does not support OES_EGL_image_external.");
        }
        textureId = TextureDrawer.createExternalTexture();
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(this);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        drawer = new TextureDrawer();
    }

    @Override
    public void onSurfaceChanged(final GL10 unused, final int width, final int height) {
        if (width == 0 || height == 0) {
            return;
        }
        updateViewport();
        final CameraGLView view = viewRef.get();
        if (view != null) {
            view.ready = true;
            view.startCamera(width, height);
        }
    }

    /**
     * Fits the video frame over the view, cropping the longer side (centre crop).
     */
    void updateViewport() {
        final CameraGLView view = viewRef.get();
        if (view == null) {
            return;
        }
        final int viewWidth = view.getWidth();
        final int viewHeight = view.getHeight();
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        final double videoWidth = view.videoWidth;
        final double videoHeight = view.videoHeight;
        if (videoWidth == 0 || videoHeight == 0 || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        Matrix.setIdentityM(mvpMatrix, 0);
        final double scaleX = viewWidth / videoWidth;
        final double scaleY = viewHeight / videoHeight;
        final double scale = Math.max(scaleX, scaleY);
        Matrix.scaleM(mvpMatrix, 0, (float) (videoWidth * scale / viewWidth), (float) (videoHeight * scale / viewHeight), 1.0f);
    }

    @Override
    public void onDrawFrame(final GL10 unused) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (surfaceTexture == null || drawer == null) {
            return;
        }
        if (frameAvailable) {
            frameAvailable = false;
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(stMatrix);
        }
        drawer.setMatrix(stMatrix, 0);
        drawer.draw(textureId, mvpMatrix);
        synchronized (this) {
            if (videoEncoder != null) {
                videoEncoder.queueFrame(mvpMatrix, stMatrix);
            }
        }
    }

    @Override
    public void onFrameAvailable(final SurfaceTexture st) {
        frameAvailable = true;
        final CameraGLView view = viewRef.get();
        if (view != null) {
            view.requestRender();
        }
    }

    /**
     * Frees the texture, the SurfaceTexture and the drawer; runs as the view's surface goes away.
     */
    void release() {
        if (drawer != null) {
            drawer.release();
            drawer = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (textureId >= 0) {
            TextureDrawer.deleteTexture(textureId);
            textureId = -1;
        }
    }
}
