package com.path.base.util.camera;

/**
 * At most one of these fires per open attempt.
 */
public interface CameraHelper$OnCameraEventListener {
    void onCameraOpenFailed();

    void onCameraOpened();
}
