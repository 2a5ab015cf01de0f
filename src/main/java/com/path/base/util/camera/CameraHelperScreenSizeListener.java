package com.path.base.util.camera;

class CameraHelperScreenSizeListener implements CameraPreviewView.SizeChangeListener {
    final CameraHelper helper;

    CameraHelperScreenSizeListener(CameraHelper helper) {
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
