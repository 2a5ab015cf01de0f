/*
 * Callbacks from CameraController2 for surface, error, capture, focus and preview events, plus two
 * setup queries.
 */
package com.path.camera;

import android.hardware.Camera;

public interface CameraEventListener {
    void onSurfaceSizeChanged(int width, int height);
    void onError(Throwable err);
    void onPictureTaken(byte[] data);
    boolean shouldMatchPictureRatio();
    Camera.PreviewCallback getPreviewCallback();
    void onAutoFocusMoved(boolean start);
    void onPreviewStarted();
}
