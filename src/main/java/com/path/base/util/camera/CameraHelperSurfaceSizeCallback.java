/*
 * Feeds the preview surface size into the helper's shared saved state, both when the surface
 * texture becomes available and when its size changes, unless setSavedStateFrozen has frozen it.
 * Destruction returns true without other work, and frame updates are ignored.
 */
package com.path.base.util.camera;

import android.graphics.SurfaceTexture;

class CameraHelperSurfaceSizeCallback implements CameraPreviewView.PreviewCallback {
    final CameraHelper helper;

    CameraHelperSurfaceSizeCallback(CameraHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        if (!this.helper.savedStateFrozen) {
            CameraHelper.savedState.setSurfaceSize(width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        if (!this.helper.savedStateFrozen) {
            CameraHelper.savedState.setSurfaceSize(width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
