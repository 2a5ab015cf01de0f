package com.path.base.util.camera;

/**
 * Focus notifications for drawing a focus indicator; coordinates are view pixels.
 */
public interface CameraHelper$OnAutofocusEvent {
    void onFocusAreaReset();

    void onFocusResult(boolean success);

    void onFocusStarted();

    void onTouchFocus(int x, int y);
}
