package com.path.camera;

/**
 * A {@link CameraEventListener} told of the preview in the older terms: the size of the view the
 * preview fills, when the preview runs again, and whether it is running at all.
 */
public abstract class CameraCallback extends CameraEventAdapter {
    private boolean active;

    public abstract void onPreviewSizeChanged(int width, int height);

    public abstract void onResume();

    /**
     * False when the camera can't serve this callback; the preview is then not started for it.
     */
    public abstract boolean isSupported();

    /**
     * True from the start of the preview until the camera reports an error or is paused.
     */
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        onPreviewSizeChanged(width, height);
    }

    @Override
    public void onPreviewStarted() {
        active = true;
        onResume();
    }

    @Override
    public void onError(Throwable err) {
        active = false;
    }
}
