package com.path.base.util.camera;

/**
 * Called at most once per focusOnce call.
 */
public interface CameraHelper$OnOneShotAutofocusCallback {
    void onOneShotFocusResult(boolean success);
}
