package com.path.base.util.camera;

import android.hardware.Camera;

import java.util.List;

class CameraHelper$1 implements CameraHelper.PreviewSizeChooser {
    final CameraHelper helper;

    CameraHelper$1(CameraHelper helper) {
        this.helper = helper;
    }

    @Override
    public Camera.Size choosePreviewSize(List<Camera.Size> sizeList, int orientation, int viewWidth, int viewHeight) {
        // Default chooser: the closest height to the view, ignoring aspect ratio.
        return this.helper.findBestSize(sizeList, orientation, viewWidth, viewHeight, false);
    }
}
