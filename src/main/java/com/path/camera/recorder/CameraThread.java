/*
 * Runs a looper thread that owns the Camera and does all opening, configuring, focusing and
 * releasing through CameraHandler messages. getHandler() blocks until run() has built the handler,
 * and the loop ends when the close message quits the looper. The view is held weakly, and methods
 * that need it return early once it is gone. Opening picks the focus mode, fps range and sizes,
 * sets the display orientation, feeds frames into the view's SurfaceTexture and starts the
 * preview, updating the view's orientation, matrix, video size and previewing flag.
 */
package com.path.camera.recorder;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import com.path.camera.CameraUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

/*
internal class
like a Thread with Handler for camera work such as opening/closing the camera and focusing
 */
final class CameraThread extends Thread {

    /**
     * Guards handler and ready during the handoff between run() and getHandler().
     */
    private final Object lock = new Object();
    private final WeakReference<CameraGLView> viewRef;

    private CameraHandler handler;
    private Camera camera;
    private boolean mirrored;
    /**
     * Volatile because CameraHandler.shutdown() reads it from other threads to decide whether to
     * wait.
     */
    volatile boolean ready = false;

    public CameraThread(final CameraGLView parent) {
        super("Camera thread");
        viewRef = new WeakReference<>(parent);
    }

    public CameraHandler getHandler() {
        synchronized (lock) {
            // wait until run() has created the CameraHandler
            try {
                while (!ready) {
                    // Looping on ready guards against spurious wakeups.
                    lock.wait();
                }
            } catch (final InterruptedException e) {
            }
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        synchronized (lock) {
            handler = new CameraHandler(this);
            ready = true;
            lock.notify();    // Tell getHandler that the handler is ready
        }
        // Handles messages here until the close message quits the looper.
        Looper.loop();
        synchronized (lock) {
            handler = null;
            ready = false;
        }
    }

    void focusAt(int x, int y) {
        CameraGLView view = viewRef.get();

        if (view == null || camera == null) {
            return;
        }

        Camera.Parameters parameters = camera.getParameters();

        if (!CameraUtils.isAutoFocusSupported(parameters)) {
            return;
        }

        // Converts the tap through the view's inverse projection into a camera focus area.
        List<Camera.Area> focusAreas = CameraUtils.getFocusAreas(x, y, 1f, view.viewport, view.inverseMatrix);

        // Tap focus switches to FOCUS_MODE_AUTO, replacing any continuous video focus set at open.
        if (CameraUtils.listContains(Camera.Parameters.FOCUS_MODE_AUTO, parameters.getSupportedFocusModes())) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            parameters.setFocusAreas(focusAreas);
            camera.setParameters(parameters);
            camera.autoFocus(null);
        }

    }
    final void openCamera(Object cameraId, int width, int height) {

        CameraGLView view = viewRef.get();

        if (view == null) {
            return;
        }

        // An already open camera ignores the request, so reopening needs releaseCamera() first.
        if (camera != null) {
            return;
        }

        try {
            camera = Camera.open((Integer) cameraId);
            final Camera.Parameters params = camera.getParameters();
            final List<String> focusModes = params.getSupportedFocusModes();

            // Prefers continuous video focus, then auto; otherwise the camera's default mode
            // stays.
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }

            // use the last supported preview fps range
            final List<int[]> supportedFpsRange = params.getSupportedPreviewFpsRange();
            final int n = supportedFpsRange != null ? supportedFpsRange.size() : 0;
            int[] range;
            if (n > 0) {
                // Takes the last listed range as the minimum and maximum preview fps.
                range = supportedFpsRange.get(n - 1);
                if (range != null) {
                    Log.i("CameraGLView", String.format("fps:%d-%d", range[0], range[1]));
                    params.setPreviewFpsRange(range[0], range[1]);
                }
            }

            params.setRecordingHint(true);
            // pick the supported sizes closest to the requested size
            Camera.Size previewSize = chooseSize(params.getSupportedPreviewSizes(), width, height);
            params.setPreviewSize(previewSize.width, previewSize.height);
            Camera.Size pictureSize = chooseSize(params.getSupportedPictureSizes(), width, height);
            params.setPictureSize(pictureSize.width, pictureSize.height);
            // rotate camera preview according to the device orientation
            configureOrientation((Integer) cameraId, params);
            camera.setParameters(params);
            // get the actual preview size
            final Camera.Size actualPreviewSize = camera.getParameters().getPreviewSize();
            Log.i("CameraGLView", String.format("previewSize(%d, %d)", actualPreviewSize.width, actualPreviewSize.height));
            // this is not the UI thread, so let the view update its video size
            view.post(() -> applyPreviewSize(view, actualPreviewSize));
            // get the SurfaceTexture that receives the camera preview frames
            SurfaceTexture st = view.getSurfaceTexture();
            st.setDefaultBufferSize(actualPreviewSize.width, actualPreviewSize.height);
            // tell the camera where to send the preview frames
            camera.setPreviewTexture(st);
        } catch (final IOException e) {
            Log.e("CameraGLView", "startPreview:", e);
            // Any failure during setup releases the camera so a later open can retry, and preview
            // is not started.
            if (camera != null) {
                camera.release();
                camera = null;
            }
        } catch (final RuntimeException e) {
            Log.e("CameraGLView", "startPreview:", e);
            if (camera != null) {
                camera.release();
                camera = null;
            }
        }
        if (camera != null) {
            // start camera preview display
            camera.startPreview();
            view.previewing.set(true);
        }
    }

    private static void applyPreviewSize(CameraGLView view, Camera.Size previewSize) {
        view.setVideoSize(previewSize.width, previewSize.height);
    }

    /**
     * Collections.min throws on an empty or null list, and openCamera's RuntimeException handler
     * catches that.
     */
    private static Camera.Size chooseSize(List<Camera.Size> sizes, int width, int height) {
        return Collections.min(sizes, new PreviewSizeComparator(width, height));
    }

    /**
     * Clears the view's handler and previewing flag first, so the view starts a fresh thread next
     * time.
     */
    final void releaseCamera() {
        final CameraGLView view = viewRef.get();
        if (view != null) {
            view.cameraHandler = null;
            view.previewing.set(false);
        }
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Must run after the camera is opened, since it sets the display orientation on it.
     */
    private final void configureOrientation(final int cameraId, final Camera.Parameters params) {
        CameraGLView view = viewRef.get();

        if (view == null) {
            return;
        }

        WindowManager wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm.getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }
        int rotate;
        final Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        mirrored = (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
        // A front camera with sensor orientation 270 at display rotation 90 gives (270+90)%360=0,
        // then (360-0)%360=0 to undo the mirror; a back camera at 90 with display rotation 270
        // gives (90-270+360)%360=180.
        if (mirrored) {
            rotate = (info.orientation + degrees) % 360;
            rotate = (360 - rotate) % 360;  // compensate the mirror
        } else {
            rotate = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(rotate);
        // The view's orientation drives the width and height swap in setVideoSize and the
        // projection rebuilt next.
        view.orientation = rotate;
        view.updateMatrix();
    }
}
