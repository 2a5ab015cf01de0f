package com.path.base.util.camera.gl.renderer;

/**
 * Where the frames being recorded come from.
 */
public enum CameraGLRenderer$VideoRecordingSource
{
    /**
     * the android camera
     */
    CAMERA,
    /**
     * a file
     */
    FILE
}
