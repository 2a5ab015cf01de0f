package com.path.base.activities.camera;

/**
 * Told, on the main thread, where the rotated photo of a camera transaction was saved; the path
 * is null when saving or rotating failed.
 */
interface CameraStateCallback {
    void onSaved(String path);
}
