/*
 * Main-thread step posted by configureCamera that tells the preview view the chosen preview size,
 * with the helper's display orientation and camera info. Those two are read when it runs, not when
 * posted, so a release before then passes null camera info.
 */
package com.path.base.util.camera;

import android.hardware.Camera;

class CameraHelperConfigureFrame implements Runnable {
    final CameraPreviewView previewView;
    final Camera.Size size;
    final CameraHelper helper;

    CameraHelperConfigureFrame(CameraHelper helper, CameraPreviewView cameraPreviewView, Camera.Size size) {
        this.helper = helper;
        this.previewView = cameraPreviewView;
        this.size = size;
    }

    @Override
    public void run() {
        this.previewView.configureFrame(this.size.width, this.size.height, this.helper.displayOrientation, this.helper.cameraInfo);
    }
}
