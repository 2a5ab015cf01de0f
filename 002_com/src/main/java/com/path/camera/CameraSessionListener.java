package com.path.camera;

/**
 * Three no-argument callbacks, the same shape as PhotoEffectCallback.
 */
public interface CameraSessionListener {
    void onStart();
    void onStop();
    void onReset();
}
