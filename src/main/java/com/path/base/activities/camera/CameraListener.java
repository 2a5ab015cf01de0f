package com.path.base.activities.camera;

/**
 * Told when the device turns: the raw orientation in degrees and the rotation it snaps to (0, 90,
 * 180 or 270).
 */
public interface CameraListener {
    void onRotationChanged(int orientation, int rotation);
}
