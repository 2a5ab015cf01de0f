/*
 * Turns two-finger rotation into rotateBy calls on the layer that owns the current touch. With no
 * such layer, the gesture is declined.
 */
package com.path.camera;

class RotateGestureListener extends com.almeros.android.multitouch.RotateGestureDetector.SimpleOnRotateGestureListener {
    final VideoPreviewLayout owner;
    final CoverStoryCameraActivity activity;

    RotateGestureListener(VideoPreviewLayout owner, CoverStoryCameraActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public boolean onRotate(com.almeros.android.multitouch.RotateGestureDetector detector) {
        if (owner.currentTouchTarget !=null) {
            // The detector's delta is applied with its sign flipped.
            owner.currentTouchTarget.rotateBy(-detector.getRotationDegreesDelta());
            return true;
        }
        return false;
    }

    @Override
    public boolean onRotateBegin(com.almeros.android.multitouch.RotateGestureDetector detector) {
        return owner.currentTouchTarget !=null;
    }
}
