/*
 * Default picture size choice: defers to findBestSize without aspect matching, so the picture
 * whose height, after the orientation swap, is closest to the preview height wins.
 */
package com.path.base.util.camera;

import android.hardware.Camera;

import java.util.List;

class CameraHelperDefaultPictureSizeChooser implements CameraHelper.PictureSizeChooser {
    final CameraHelper helper;

    CameraHelperDefaultPictureSizeChooser(CameraHelper helper) {
        this.helper = helper;
    }

    @Override
    public Camera.Size choosePictureSize(List<Camera.Size> sizeList, int orientation, int previewWidth, int previewHeight) {
        return this.helper.findBestSize(sizeList, orientation, previewWidth, previewHeight, false);
    }
}
