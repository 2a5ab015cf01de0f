package com.path.base.util.camera.gl.renderer;

/**
 * How the recorded video's aspect ratio relates to its source.
 */
public enum CameraGLRenderer$VideoAspectRatio
{
    /**
     * Video with the same aspect ratio as the source
     */
    FROM_SOURCE,
    ADAPTED
}
