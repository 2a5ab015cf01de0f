package com.path.base.util.camera.gl;

import java.io.File;

/**
 * Told where the GL thread wrote a captured frame, or why it could not write it.
 */
public interface RecordingCallback {
    void onRecorded(File file);

    void onError(Exception e);
}
