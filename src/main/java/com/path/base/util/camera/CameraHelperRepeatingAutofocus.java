package com.path.base.util.camera;

import android.hardware.Camera;

import com.path.base.util.ThreadUtil;

class CameraHelperRepeatingAutofocus implements Runnable {
    final CameraHelper helper;

    CameraHelperRepeatingAutofocus(CameraHelper helper) {
        this.helper = helper;
    }

    /**
     * Repeats until the helper's activity is destroyed, so it goes on across a pause and resume.
     * Failures such as a null camera or a stopped preview are ignored, and it reschedules anyway.
     */
    @Override
    public void run() {
        if (this.helper.destroyed) {
            return;
        }
        Camera.AutoFocusCallback autoFocusCallback;
        try {
            // The strategy's callback takes precedence; the helper's listener is used only when it
            // returns null.
            if (this.helper.autofocusStrategy.getAutoFocusCallback() != null) {
                autoFocusCallback = this.helper.autofocusStrategy.getAutoFocusCallback();
            } else {
                autoFocusCallback = this.helper.autofocusListener;
            }
            this.helper.camera.autoFocus(autoFocusCallback);
        } catch (Throwable th) {
        }
        ThreadUtil.runDelayed(this, this.helper.autofocusStrategy.getRepeatDelay());
    }
}
