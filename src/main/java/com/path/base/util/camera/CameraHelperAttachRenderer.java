/*
 * Runs on the main thread, posted by configureCamera while it waits for the view size, and
 * attaches the preview view's renderer; the helper reference is kept but not read.
 */
package com.path.base.util.camera;

class CameraHelperAttachRenderer implements Runnable {
    final CameraPreviewView previewView;
    final CameraHelper helper;

    CameraHelperAttachRenderer(CameraHelper helper, CameraPreviewView cameraPreviewView) {
        this.helper = helper;
        this.previewView = cameraPreviewView;
    }

    @Override
    public void run() {
        this.previewView.attachRenderer();
    }
}
