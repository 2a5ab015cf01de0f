package com.path.base.util.camera;

import android.hardware.Camera;

import java.util.List;

/**
 * The orientation is the display orientation in degrees; sizes are compared after any swap for 90
 * or 270.
 */
public interface CameraHelper$PreviewSizeChooser {
    Camera.Size choosePreviewSize(List<Camera.Size> sizeList, int orientation, int viewWidth, int viewHeight);
}
