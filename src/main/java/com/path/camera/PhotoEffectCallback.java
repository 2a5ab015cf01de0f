package com.path.camera;

/**
 * Told by the effect picker when an effect is selected, when the selection is cleared and when
 * the picker is closed.
 */
public interface PhotoEffectCallback {
    void onEffectSelected();
    void onEffectCleared();
    void onClose();
}
