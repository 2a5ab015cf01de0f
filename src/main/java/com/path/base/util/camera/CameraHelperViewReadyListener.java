/*
 * One-shot pre-draw listener that unblocks configureCamera: on the first pre-draw it removes
 * itself, stores the view's render size in the helper and counts down viewReady. Returning true
 * lets that draw go ahead.
 */
package com.path.base.util.camera;

import android.view.ViewTreeObserver;

import com.path.common.util.Ln;

class CameraHelperViewReadyListener implements ViewTreeObserver.OnPreDrawListener {
    final CameraPreviewView previewView;
    final CameraHelper helper;

    CameraHelperViewReadyListener(CameraHelper helper, CameraPreviewView cameraPreviewView) {
        this.helper = helper;
        this.previewView = cameraPreviewView;
    }

    @Override
    public boolean onPreDraw() {
        // Removed before the countdown, so later draws do not touch the helper again.
        this.previewView.getViewTreeObserver().removeOnPreDrawListener(this);
        Ln.i("Counting down...");
        this.helper.viewWidth = this.previewView.getRenderWidth();
        this.helper.viewHeight = this.previewView.getRenderHeight();
        this.helper.viewReady.countDown();
        return true;
    }
}
