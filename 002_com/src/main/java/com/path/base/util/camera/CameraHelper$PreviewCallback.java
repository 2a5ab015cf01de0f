package com.path.base.util.camera;

import android.hardware.Camera;

/**
 * Called on the camera's preview thread. frameTime is wall-clock milliseconds and frameIndex is
 * System.nanoTime().
 */
public interface CameraHelper$PreviewCallback {
    void onFrameAvailable(CameraHelper$PreviewBufferWrapper bufferWrapper, Camera camera, int previewWidth, int previewHeight, long frameTime, long frameIndex);
}
