/*
 * Camera callback for the QR scanning popover. It supplies the frame decoder and keeps
 * viewToPreviewMatrix in step with the preview size, camera facing and display orientation. That
 * matrix is the inverse of the one CameraUtils prepares.
 */
package com.path.activities.share;

import android.graphics.Matrix;
import android.hardware.Camera;

import com.path.camera.CameraCallback;
import com.path.camera.CameraUtils;

class QRCodeCameraCallback extends CameraCallback {
    final ShareByQRCodePopover popover;

    QRCodeCameraCallback(ShareByQRCodePopover popover) {
        this.popover = popover;
    }

    @Override
    public Camera.PreviewCallback getPreviewCallback() {
        return new QRCodePreviewCallback(this);
    }

    @Override
    public void onPreviewSizeChanged(int width, int height) {
        popover.previewRect.set(0, 0, width, height);
        updateTransform();
    }

    @Override
    public void onResume() {
        updateTransform();
    }

    private void updateTransform() {
        // A zero-sized rect means no preview size is known yet, so the previous matrix is kept.
        if (popover.previewRect.width() == 0 || popover.previewRect.height() == 0) {
            return;
        }

        Matrix matrix = new Matrix();

        CameraUtils.prepareMatrix(matrix, popover.cameraView.isFrontFacing(), popover.cameraView.getDisplayOrientation(), popover.previewRect);
        // Stores the inverse, mapping view coordinates back into preview coordinates.
        matrix.invert(popover.viewToPreviewMatrix);
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
