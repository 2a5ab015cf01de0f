package com.path.base.util.camera;

class CameraHelper$5 implements CameraPreviewView.OnPreviewViewSizeChanged {
    final CameraHelper helper;

    CameraHelper$5(CameraHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onPreviewViewSizeChanged(int renderWidth, int renderHeight, int width, int height) {
        // Stores the view size, not the render size, and is skipped while state is frozen.
        if (!this.helper.savedStateFrozen) {
            CameraHelper.savedState.setScreenSize(width, height);
        }
    }
}
