package com.path.base.util.camera.gl;

/**
 * Asked after each frame the GL thread draws whether the capture it waits for is done; once it
 * answers true the thread lets it go.
 */
public interface CaptureCallback {
    boolean isComplete();
}
