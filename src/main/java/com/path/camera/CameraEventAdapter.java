/*
 * Implements every CameraEventListener method as a no-op. It answers false to picture-ratio
 * matching and null for the preview callback, so CameraController2 then allocates no preview
 * buffers.
 */
package com.path.camera;

import android.hardware.Camera;

/**
 * Optional {@link CameraEventListener} functions
 *
 */
public class CameraEventAdapter implements CameraEventListener {
    @Override
    public void onSurfaceSizeChanged(int width, int height) {

    }

    @Override
    public void onError(Throwable err) {

    }

    @Override
    public void onPictureTaken(byte[] data) {

    }

    @Override
    public boolean shouldMatchPictureRatio() {
        return false;
    }

    @Override
    public Camera.PreviewCallback getPreviewCallback() {
        return null;
    }

    @Override
    public void onAutoFocusMoved(boolean start) {

    }

    @Override
    public void onPreviewStarted() {

    }
}
