package com.path.base.util.camera;

class CameraHelper$5 implements CameraPreviewView.SizeChangeListener {
    final CameraHelper helper;

    CameraHelper$5(CameraHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onSizeChanged(int oldWidth, int oldHeight, int width, int height) {
        // Stores the new view size, and is skipped while state is frozen.
        if (!this.helper.savedStateFrozen) {
            CameraHelper.savedState.setScreenSize(width, height);
        }
    }
}
