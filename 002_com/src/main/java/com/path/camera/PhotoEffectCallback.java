package com.path.camera;

/**
 * The same three callbacks as CameraSessionListener, declared as a separate type.
 */
public interface PhotoEffectCallback {
    void onStart();
    void onStop();
    void onReset();
}
