package com.path.base.util.camera;

import android.view.MotionEvent;

/**
 * Called by onTouchEvent for down, move and up only; the result becomes its return value.
 */
public interface CameraPreviewView$OnTouchEventListener {
    public boolean onActionDown(MotionEvent event);
    public boolean onActionMove(MotionEvent event);
    public boolean onActionUp(MotionEvent event);
}
