package com.path.camera;

class RotateGestureListener extends com.a.a.a.j {
    final VideoPreviewLayout owner;
    final CoverStoryCameraActivity activity;

    RotateGestureListener(VideoPreviewLayout owner, CoverStoryCameraActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public boolean a(com.a.a.a.h detector) {
        if (owner.currentTouchTarget !=null) {
            // The angle is negated before it is applied to the targeted layer.
            owner.currentTouchTarget.rotateBy(-detector.b());
            return true;
        }
        return false;
    }

    @Override
    public boolean b(com.a.a.a.h detector) {
        // A rotation starts only when a layer is targeted.
        return owner.currentTouchTarget !=null;
    }
}
