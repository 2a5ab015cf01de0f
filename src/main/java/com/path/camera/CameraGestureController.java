/*
 * Turns touches on the focus and exposure overlay into camera focus, metering and
 * exposure-compensation calls, and shows the matching indicators and seek bars. Every touch goes
 * through onTouch to handleTouch, which feeds a GestureDetector and a ScaleGestureDetector built
 * with this controller. On finger up, the package-private flags focusOnTouch and exposureOnTouch
 * decide whether to focus or to meter at that point. Screen points reach the camera through
 * previewMatrix, the inverse of the matrix built from preview size, orientation and mirroring.
 * showControls sets the capability flags that the focus and exposure methods check, so it must run
 * before them.
 */
package com.path.camera;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.path.R;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CameraGestureController {
    boolean touchInProgress = false;
    /**
     * These flags are set during a gesture and read on ACTION_UP. handleTouch clears all three at
     * the end of each gesture.
     */
    boolean focusOnTouch = false;
    boolean exposureOnTouch = false;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private int orientation;
    /**
     * Inverse of the camera-to-view matrix, used to map view touch points into camera area space.
     * It stays the identity until updateMatrix runs with a nonzero previewRect.
     */
    private Matrix previewMatrix = new Matrix();
    Rect previewRect = new Rect();
    private boolean mirrored = false;
    boolean hasZoomSteps = false;
    private boolean supportsFocus = false, supportsExposure = false, hasExposureBar = false;

    Context context;
    CameraController2 cameraController;
    CameraSeekBar zoomBar;
    ZoomListener filterListener;
    private CameraSeekBar exposureBar;
    FocusExposureView focusView;
    FilterNameView filterNameView;
    /**
     * Shared with the filter listeners. FilterChangeListener clears it when given a null graph,
     * and FilterNameAnimationListener clears it after the filter name is hidden.
     */
    AtomicBoolean filterAnimating = new AtomicBoolean(false);
    FilterSelectionListener filterCallback = new FilterChangeListener(this);
    MainHandler handler;

    public CameraGestureController(Context context, CameraController2 controller, View container, ZoomListener filterListener) {
        this.context = context;
        this.filterListener = filterListener;
        this.handler = new MainHandler(this);
        this.filterNameView = (FilterNameView) container.findViewById(R.id.filter_name);
        this.zoomBar = (CameraSeekBar) container.findViewById(R.id.zoom);
        this.exposureBar = (CameraSeekBar) container.findViewById(R.id.exposure);
        this.focusView = (FocusExposureView) container.findViewById(R.id.focus_exposure);
        this.cameraController = controller;
        this.gestureDetector = new GestureDetector(context, new GestureHandler(this));
        this.scaleDetector = new ScaleGestureDetector(context, new ScaleHandler(this));
        // The lambda routes every touch on the focus view into handleTouch. That method always
        // returns true, so the view consumes the whole gesture.
        CameraGestureController self = this;
        this.focusView.setOnTouchListener((view, event)-> self.onTouch(view, event));
    }
    

    private boolean onTouch(View view, MotionEvent event) {
        return handleTouch(event);
    }

    private boolean handleTouch(MotionEvent event) {
        // While a capture runs, touches are consumed but never reach the detectors, so no gesture
        // can start mid-capture.
        if (cameraController.isCapturing()) {
            return true;
        }

        // Both detectors see every event, and the gesture detector runs first, before the
        // ACTION_UP check below reads the flags.
        gestureDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        // When both flags are set, focus wins over exposure. Either way the point is sent with
        // confirm true. The flags are then cleared so the next gesture starts fresh.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (focusOnTouch) {
                focusAtTouch(event.getX(), event.getY(), true);
            } else if (exposureOnTouch) {
                exposureAtTouch(event.getX(), event.getY(), true);
            }
            focusOnTouch = false;
            exposureOnTouch = false;
            touchInProgress = false;
        }
        return true;
    }

    public void setPreviewSize(int width, int height) {
        focusView.setViewSize(width, height);
        this.previewRect.set(0, 0, width, height);
        updateMatrix();
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        updateMatrix();
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
        updateMatrix();
    }

    public void setFocusIndicatorVisible(boolean visible) {
        if (visible) {
            focusView.showExposureOnly();
        } else {
            focusView.dimExposureOnly();
        }
    }

    private void updateMatrix() {
        // With a zero-size preview the mapping cannot be built, so the previous previewMatrix is
        // kept until setPreviewSize supplies a real size.
        if (previewRect.width() == 0 || previewRect.height() == 0) {
            return;
        }

        Matrix matrix = new Matrix();
        CameraUtils.prepareMatrix(matrix, mirrored, orientation, previewRect);
        // previewMatrix receives the inverse, which every getFocusAreas call is given.
        // Matrix.invert returns false and leaves previewMatrix unchanged if the matrix cannot be
        // inverted.
        matrix.invert(previewMatrix);
    }

    public void hideControls() {
        handler.cancelPending();
        exposureBar.setVisibility(View.GONE);
        zoomBar.setVisibility(View.GONE);
        focusView.clearIndicators();
    }

    public void showControls() {
        handler.cancelPending();
        // A null ratio list means no zoom steps, and the zoom bar gets its callback only when the
        // list exists. The bar is hidden in either case.
        List zoomSteps = cameraController.getZoomRatios();
        hasZoomSteps = (zoomSteps != null);
        if (hasZoomSteps) {
            zoomBar.setCallback(new ZoomSeekBarCallback(this, zoomSteps));
            zoomBar.setOffset(0);
        }
        zoomBar.setVisibility(View.GONE);
        hasExposureBar = cameraController.isExposureCompensationSupported();
        if (hasExposureBar) {
            exposureBar.setCallback(new ZoomSliderAdapter(this));
            exposureBar.setOffset(cameraController.getExposureCompensation());
        }
        supportsFocus = cameraController.isAutoFocusSupported();
        supportsExposure = cameraController.isMeteringSupported();
        // Orientation and mirroring each rebuild the matrix, so touch mapping follows the current
        // camera's rotation and facing.
        setOrientation(cameraController.getDisplayOrientation());
        setMirrored(cameraController.isFrontFacing());
        hideFocusIndicator();
    }

    /**
     * Focuses and meters at one point: shows both indicators, fades in the exposure bar if hidden,
     * resets the exposure offset to 0 when metering, and then schedules message 15 after 3000 ms.
     */
    void focusAt(float x, float y) {
        handler.cancelPending();
        focusView.setIndicatorPoints(supportsFocus, supportsExposure, x, y);
        if (hasExposureBar && exposureBar.getVisibility() != View.VISIBLE) {
            exposureBar.setAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
            exposureBar.setVisibility(View.VISIBLE);
        }
        if (supportsFocus) {
            // Coordinates are truncated to int pixels (e.g. 120.7 becomes 120), and 1.0F is the
            // area size factor passed to getFocusAreas.
            cameraController.focusAt(CameraUtils.getFocusAreas((int) x, (int) y, 1.0F, previewRect, previewMatrix), null);
        }
        if (supportsExposure) {
            cameraController.setMeteringAreas(CameraUtils.getFocusAreas((int) x, (int) y, 1.0F, previewRect, previewMatrix));
            exposureBar.setOffset(0);
        }
        handler.sendEmptyMessageDelayed(15, 3000L);
    }

    /**
     * With confirm false, only the indicator moves. With confirm true, the camera focuses as well,
     * and the indicator is redrawn as done only if onAutoFocusDone reports success.
     */
    final void focusAtTouch(float x, float y, boolean confirm) {
        if (!supportsFocus) {
            return;
        }
        handler.cancelPending();
        focusView.setFocusPoint(x, y, false);
        if (confirm) {
            CameraGestureController self = this;
            cameraController.focusAt(CameraUtils.getFocusAreas((int) x, (int) y, 1.0F, previewRect, previewMatrix),
                    (success, camera) -> self.onAutoFocusDone(x, y, success, camera));
            handler.sendEmptyMessageDelayed(15, 3000L);
        }
    }

    /**
     * On failure the indicator keeps the unconfirmed look set in focusAtTouch.
     */
    private void onAutoFocusDone(float x, float y, boolean success, Camera camera) {
        if (success) {
            focusView.setFocusPoint(x, y, true);
        }
    }

    /**
     * Follows the same confirm rule as focusAtTouch, but the indicator receives confirm directly
     * because no completion callback is used here. When confirmed, the exposure bar offset returns
     * to 0 after the metering area is set.
     */
    final void exposureAtTouch(float x, float y, boolean confirm) {
        if (!supportsExposure) {
            return;
        }
        handler.cancelPending();
        focusView.setExposurePoint(x, y, confirm);
        if (confirm) {
            cameraController.setMeteringAreas(CameraUtils.getFocusAreas((int) x, (int) y, 1.0F, previewRect, previewMatrix));
            exposureBar.setOffset(0);
            handler.sendEmptyMessageDelayed(15, 3000L);
        }
    }

    /**
     * Passes the index to setExposureCompensation. Each call cancels pending handler work and
     * restarts the 3000 ms delay for message 15.
     */
    void zoomTo(int index) {
        handler.cancelPending();
        cameraController.setExposureCompensation(index);
        handler.sendEmptyMessageDelayed(15, 3000L);
    }

    /**
     * Locks the focus indicator, fades out the exposure bar if it is visible, and schedules
     * message 16 after 5000 ms. Unlike the other scheduling paths, it does not call cancelPending
     * first.
     */
    final void hideFocusIndicator() {
        focusView.lockFocus();
        if (exposureBar.getVisibility() == View.VISIBLE) {
            exposureBar.setAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
            exposureBar.setVisibility(View.GONE);
        }
        handler.sendEmptyMessageDelayed(16, 5000L);
    }

    /**
     * When focus is supported, a null area list is sent to focusAt; otherwise nothing happens.
     */
    final void cancelFocus() {
        if (supportsFocus) {
            cameraController.focusAt(null, null);
        }
    }
}
