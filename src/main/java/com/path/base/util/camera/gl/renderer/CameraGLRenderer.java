/*
 * Declares a GL renderer for the camera: it takes preview frames through
 * CameraHelper.PreviewCallback, draws frames into RenderTarget surfaces, and is set up for
 * recording with size, rotation, frame rate, bit rate, crop rectangles and zoom. Nested enums name
 * the video aspect ratio and the recording source.
 */
package com.path.base.util.camera.gl.renderer;

import android.graphics.RectF;

import com.path.base.util.camera.CameraHelper;
import com.path.base.util.camera.gl.RenderTarget;

public interface CameraGLRenderer extends CameraHelper.PreviewCallback {

    void renderFrame(RenderTarget renderTarget, long timestamp);

    void setPreviewSource(RenderTarget renderTarget);

    void removeSource(RenderTarget renderTarget);

    void configureRecording(RenderTarget targetSurface, int width, int height, int cameraRotation, int frameRate, int bitRate,
        RectF recordingRect, RectF previewRect, float zoom);

    void setOrientation(int rotation);

public enum VideoAspectRatio
{
    /**
     * Video with the same aspect ratio as the source
     */
    FROM_SOURCE,
    ADAPTED
}

public enum VideoRecordingSource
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
}
