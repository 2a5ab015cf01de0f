/*
 * Default preview size choice: findBestSize without aspect matching, so the supported size whose
 * height, swapped at 90 or 270 degrees, is nearest the view height is used.
 */
package com.path.base.util.camera;

import android.hardware.Camera;

import java.util.List;

class CameraHelperDefaultPreviewSizeChooser implements CameraHelper.PreviewSizeChooser {
    final CameraHelper helper;

    CameraHelperDefaultPreviewSizeChooser(CameraHelper helper) {
        this.helper = helper;
    }

    @Override
    public Camera.Size choosePreviewSize(List<Camera.Size> sizeList, int orientation, int viewWidth, int viewHeight) {
        return this.helper.findBestSize(sizeList, orientation, viewWidth, viewHeight, false);
    }
}
