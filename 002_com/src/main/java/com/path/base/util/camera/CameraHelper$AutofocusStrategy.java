package com.path.base.util.camera;

import android.hardware.Camera;

/**
 * When set, drives a repeating autofocus loop; its callback also receives every focus result.
 */
public interface CameraHelper$AutofocusStrategy {
    public Camera.AutoFocusCallback getAutoFocusCallback();

    public long getRepeatDelay();
}
