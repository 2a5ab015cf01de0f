package com.path.base.util.camera;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.view.MotionEvent;

import com.path.base.util.ThreadUtil;
import com.path.common.util.Ln;
import com.path.common.util.bugs.ErrorReporting;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles touch-to-focus on the preview view and one-shot focus requests. It forwards touches to
 * the wrapped listener only when focus is not handling them.
 */
class CameraHelper$CameraHelperAutofocusListener implements Camera.AutoFocusCallback, CameraPreviewView$OnTouchEventListener {
    private int failedAttempts;
    private Runnable resetRunnable;
    private CameraPreviewView$OnTouchEventListener touchListener;
    private CameraHelper$OnOneShotAutofocusCallback oneShotCallback;
    final CameraHelper helper;

    CameraHelper$CameraHelperAutofocusListener(CameraHelper helper) {
        this.helper = helper;
        this.failedAttempts = 0;
        this.resetRunnable = new CameraHelper$CameraHelperAutofocusListener$1(this);
    }

    public void setTouchListener(CameraPreviewView$OnTouchEventListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // Without a running preview, touches are neither handled nor forwarded.
        if (!this.helper.previewing) {
            return false;
        }
        boolean customBehaviour = false;
        boolean touchFocus = this.helper.focusEnabled && this.helper.isAutoFocusSupported();
        if (touchFocus && this.helper.touchFocusEnabled && this.helper.supportsFocusAreas() && this.helper.autofocusEvents != null) {
            ThreadUtil.getMainHandler().removeCallbacks(this.resetRunnable);
            this.helper.autofocusEvents.onTouchFocus((int) event.getX(), (int) event.getY());
        }
        // Once focus is enabled and supported, the touch is consumed even without touch focus, so
        // the wrapped listener never gets it.
        customBehaviour |= touchFocus;
        return customBehaviour || (this.touchListener != null && this.touchListener.onDown(event));
    }

    @Override
    public boolean onMove(MotionEvent event) {
        if (!this.helper.previewing) {
            return false;
        }
        boolean customBehaviour = false;
        boolean touchFocus = this.helper.focusEnabled && this.helper.isAutoFocusSupported();
        if (touchFocus && this.helper.touchFocusEnabled && this.helper.supportsFocusAreas() && this.helper.autofocusEvents != null) {
            this.helper.autofocusEvents.onTouchFocus((int) event.getX(), (int) event.getY());
        }
        customBehaviour |= touchFocus;
        return customBehaviour || (this.touchListener != null && this.touchListener.onMove(event));
    }

    @Override
    public boolean onUp(MotionEvent event) {
        if (!this.helper.previewing) {
            return false;
        }
        boolean customBehaviour = false;
        boolean touchFocus = this.helper.focusEnabled && this.helper.isAutoFocusSupported();
        if (touchFocus) {
            // Any running focus and any pending reset are dropped before the new area is set.
            this.helper.camera.cancelAutoFocus();
            ThreadUtil.getMainHandler().removeCallbacks(this.resetRunnable);
            if (this.helper.touchFocusEnabled && this.helper.supportsFocusAreas() && this.helper.previewView.get() != null) {
                CameraPreviewView previewView = this.helper.previewView.get();
                int surfaceWidth = previewView.getRenderWidth();
                int surfaceHeight = previewView.getRenderHeight();
                int touchX = (int) event.getX();
                int touchY = (int) event.getY();
                Rect touchRect = new Rect();
                // computeFocusRect works in view pixels and maps through focusMatrix into driver
                // coordinates.
                computeFocusRect(this.helper.focusMatrix, this.helper.focusWidth, this.helper.focusHeight, 1.0f, touchX, touchY, surfaceWidth, surfaceHeight, touchRect);
                Rect meteringRect = new Rect();
                computeFocusRect(this.helper.focusMatrix, this.helper.focusWidth, this.helper.focusHeight, 1.25f, touchX, touchY, surfaceWidth, surfaceHeight, meteringRect);
                List<Camera.Area> list = new ArrayList<>(1);
                list.add(new Camera.Area(touchRect, 1));
                // Tap focus always switches to "auto" mode and does not restore the earlier mode.
                this.helper.parameters.setFocusMode("auto");
                this.helper.parameters.setFocusAreas(list);
                if (this.helper.parameters.getMaxNumMeteringAreas() > 0) {
                    List<Camera.Area> meteringAreas = new ArrayList<>(1);
                    meteringAreas.add(new Camera.Area(meteringRect, 1));
                    this.helper.parameters.setMeteringAreas(meteringAreas);
                }
                try {
                    this.helper.camera.setParameters(this.helper.parameters);
                } catch (Throwable ex) {
                    ErrorReporting.report("Failed to set focus area", ex);
                    Ln.e(ex);
                    // On failure only the local parameters lose their areas; they are not resent
                    // to the camera.
                    this.helper.parameters.setFocusAreas(null);
                    this.helper.parameters.setMeteringAreas(null);
                }
            }
            focusOnce(null);
        }
        customBehaviour |= touchFocus;
        return customBehaviour || (this.touchListener != null && this.touchListener.onUp(event));
    }

    /**
     * Replaces any earlier one-shot callback, which then never fires. If autofocus cannot start,
     * failure is reported synchronously.
     */
    public void focusOnce(CameraHelper$OnOneShotAutofocusCallback callback) {
        this.oneShotCallback = callback;
        try {
            this.helper.camera.cancelAutoFocus();
            this.helper.camera.autoFocus(this);
            if (this.helper.autofocusEvents != null) {
                this.helper.autofocusEvents.onFocusStarted();
            }
        } catch (Throwable th) {
            onAutoFocus(false, this.helper.camera);
        }
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (this.helper.autofocusStrategy != null) {
            this.helper.autofocusStrategy.getAutoFocusCallback().onAutoFocus(success, camera);
        } else {
            if (!success && this.failedAttempts++ < 0) {
                ThreadUtil.runDelayed(new CameraHelper$CameraHelperAutofocusListener$2(this, camera), 250);
                return;
            }
            this.failedAttempts = 0;
        }
        // The reset is scheduled only when an event listener exists.
        if (this.helper.autofocusEvents != null) {
            this.helper.autofocusEvents.onFocusResult(success);
            ThreadUtil.getMainHandler().postDelayed(this.resetRunnable, this.helper.resetFocusDelay);
        }
        if (this.oneShotCallback != null) {
            this.oneShotCallback.onOneShotFocusResult(success);
            // Cleared so each one-shot callback fires at most once.
            this.oneShotCallback = null;
        }
    }

    /**
     * Centers the rectangle on the touch, clamps it inside the surface, then maps it. For example,
     * with focus width 100 at scale 1.25 (w=125) and x=10 on a 1080-wide surface, left =
     * clamp(-52, 0, 955) = 0.
     */
    private void computeFocusRect(Matrix matrix, int focusWidth, int focusHeight, float scale, int x, int y, int surfaceWidth, int surfaceHeight, Rect touchRect) {
        int w = (int) (((float) focusWidth) * scale);
        int h = (int) (((float) focusHeight) * scale);
        int left = CameraHelper.clamp(x - (w / 2), 0, surfaceWidth - w);
        int top = CameraHelper.clamp(y - (h / 2), 0, surfaceHeight - h);
        RectF finalRectF = new RectF((float) left, (float) top, (float) (w + left), (float) (h + top));
        matrix.mapRect(finalRectF);
        toRect(finalRectF, touchRect);
    }

    private void toRect(RectF rectF, Rect rect) {
        rect.left = Math.round(rectF.left);
        rect.top = Math.round(rectF.top);
        rect.right = Math.round(rectF.right);
        rect.bottom = Math.round(rectF.bottom);
    }
}
