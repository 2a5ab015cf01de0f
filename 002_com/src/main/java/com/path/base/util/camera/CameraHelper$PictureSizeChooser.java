package com.path.base.util.camera;

import android.hardware.Camera;

import java.util.List;

/**
 * May return null only if the list is null or empty.
 */
public interface CameraHelper$PictureSizeChooser {
    Camera.Size choosePictureSize(List<Camera.Size> sizeList, int orientation, int previewWidth, int previewHeight);
}
