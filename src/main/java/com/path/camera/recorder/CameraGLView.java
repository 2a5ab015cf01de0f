/*
 * Shows a square camera preview through CameraSurfaceRenderer while a CameraThread opens and
 * closes the camera. startCamera() creates that thread and its CameraHandler on demand and posts
 * an open request; onPause, surfaceDestroyed and switchCamera post close requests. The camera
 * thread writes orientation, previewing and cameraHandler directly and posts the preview size back
 * to the UI thread, so these fields are shared across threads. Renderer and encoder updates are
 * queued onto the GL thread.
 */
package com.path.camera.recorder;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.path.camera.CameraUtils;

import java.util.concurrent.atomic.AtomicBoolean;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public final class CameraGLView extends GLSurfaceView {

    private final CameraSurfaceRenderer renderer;
    private int cameraId;

    CameraHandler cameraHandler;
    private GestureDetector gestureDetector;


    /**
     * Atomic because the camera thread sets it after startPreview and clears it on release.
     */
    AtomicBoolean previewing;
    boolean ready;

    int videoWidth, videoHeight;
    int orientation;

    /**
     * The square view area; together with inverseMatrix, the inverse of the preview projection, it
     * maps taps to camera focus areas.
     */
    Rect viewport;
    Matrix inverseMatrix;
    private Matrix projectionMatrix;

    public CameraGLView(Context context) {
        this(context, null, 0);
    }

    public CameraGLView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        cameraHandler = null;
        projectionMatrix = new Matrix();
        previewing = new AtomicBoolean();
        previewing.set(false);
        viewport = new Rect();
        inverseMatrix = new Matrix();

        // GLViewの生成
        renderer = new CameraSurfaceRenderer(this);
        setEGLContextClientVersion(2);    // GLES 2.0
        setRenderer(renderer);

        // Prefers the back camera, then the front one; with neither, cameraId keeps its default of
        // 0.
        if (CameraUtils.getBackCameraId() != -1) {
            cameraId = CameraUtils.getBackCameraId();
        } else if (CameraUtils.getFrontCameraId() != -1) {
            cameraId = CameraUtils.getFrontCameraId();
        }

        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        gestureDetector = new GestureDetector(context, new TapListener(this));
    }

    public CameraGLView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Rebuilds the projection from orientation and viewport and keeps inverseMatrix in step; it is
     * called after either of them changes.
     */
    final void updateMatrix() {
        CameraUtils.prepareMatrix(projectionMatrix, false, orientation, viewport);
        projectionMatrix.invert(inverseMatrix);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera thread clears cameraHandler when it releases the camera, so a paused view
        // reopens the camera here once its surface is ready.
        if (ready && cameraHandler == null) {
            startCamera(getWidth(), getHeight());
        }
    }

    @Override
    public void onPause() {
        // Passing false returns without waiting for the camera to close.
        if (cameraHandler != null) {
            // カメラ終了要求
            cameraHandler.shutdown(false);
        }
        super.onPause();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Forces a square of the shorter side, so a 1080 by 1920 spec measures 1080 by 1080.
        int shorter = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(shorter, shorter);
        viewport.set(0, 0, shorter, shorter);
        updateMatrix();
    }

    public void switchCamera() {
        int frontCameraId = CameraUtils.getFrontCameraId();
        int backCameraId = CameraUtils.getBackCameraId();

        int newCameraId = -1;

        if (cameraId == frontCameraId && backCameraId != -1) {
            newCameraId = backCameraId;
        } else if (cameraId == backCameraId && frontCameraId != -1) {
            newCameraId = frontCameraId;
        }

        if (newCameraId == -1 || cameraId == newCameraId) {
            return;
        }

        cameraId = newCameraId;

        if (cameraHandler != null) {
            // Normally blocks until the old camera is released, which also clears cameraHandler,
            // so startCamera builds a new thread for the new id.
            cameraHandler.shutdown(true);
            startCamera(getWidth(), getHeight());
        }
    }

    public void setVideoSize(int width, int height) {
        // Swaps the sides when the preview is rotated 90 or 270 degrees, so 1280 by 720 at 90
        // becomes 720 by 1280.
        if ((orientation % 180) == 0) {
            videoWidth = width;
            videoHeight = height;
        } else {
            videoWidth = height;
            videoHeight = width;
        }
        queueEvent(() -> notifyRenderer());
    }

    private void notifyRenderer() {
        renderer.updateViewport();
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public SurfaceTexture getSurfaceTexture() {
        return renderer != null ? renderer.surfaceTexture : null;
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {
        // Waits for the camera to close before the renderer frees its resources.
        if (cameraHandler != null) {
            // カメラ終了要求
            cameraHandler.shutdown(true);
        }
        cameraHandler = null;
        ready = false;
        // 関連するリソースの開放
        renderer.release();
        super.surfaceDestroyed(holder);
    }

    public void setVideoEncoder(final RecorderPipeline encoder) {
        queueEvent(() -> attachEncoder(encoder));
    }

    /**
     * Runs on the GL thread, so eglGetCurrentContext() returns the renderer's context, which the
     * encoder receives along with the texture id; the renderer lock guards the swap of
     * videoEncoder.
     */
    private void attachEncoder(final RecorderPipeline encoder) {
        synchronized (renderer) {
            if (encoder != null) {
                encoder.setEglContext(EGL14.eglGetCurrentContext(), renderer.textureId);
            }
            renderer.videoEncoder = encoder;
        }
    }

    public boolean isPreviewing() {
        return previewing.get();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Synchronized so concurrent callers cannot each start a camera thread; getHandler() blocks
     * until that thread's looper is ready. The open request always asks for 1280 by 720.
     */
    final synchronized void startCamera(int width, int height) {
        if (cameraHandler == null) {
            final CameraThread thread = new CameraThread(this);
            thread.start();
            cameraHandler = thread.getHandler();
        }
        cameraHandler.requestOpenCamera(cameraId, 1280, 720);
    }
}
