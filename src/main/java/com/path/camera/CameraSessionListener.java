package com.path.camera;

/**
 * Told by the camera's effect picker when the picker is closed, when an effect is selected and
 * when the selection is cleared; the same shape as PhotoEffectCallback.
 */
public interface CameraSessionListener {
    void onClose();
    void onEffectSelected();
    void onEffectCleared();
}
