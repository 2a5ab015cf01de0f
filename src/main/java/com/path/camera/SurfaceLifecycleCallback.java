package com.path.camera;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.kakao.fotocell.corinne.FilterEngine;
import com.kakao.fotocell.corinne.core.FrameProcessor;
import com.kakao.fotocell.corinne.io.ScaleType;
import com.kakao.fotocell.corinne.io.SurfaceOutput;
import com.kakao.fotocell.corinne.io.VideoInput;
import com.path.views.widget.TextureVideoView;

/**
 * Shows the video being edited through the selected filter: once the trim view's surface exists,
 * the player draws into a filter pipeline whose output is that surface. The pipeline is released
 * with the surface. A camera recording keeps its mirroring and the aspect ratio it was shot at.
 */
final class SurfaceLifecycleCallback implements TextureVideoView.SurfaceLifecycleCallback {
    private final CameraActivity activity;
    private final boolean fromCamera;

    SurfaceLifecycleCallback(CameraActivity activity, boolean fromCamera) {
        this.activity = activity;
        this.fromCamera = fromCamera;
    }

    @Override
    public Surface onSurfaceAvailable(SurfaceTexture viewTexture, int width, int height) {
        CapturedMedia media = activity.mediaSource;
        FrameProcessor core = FilterEngine.getInstance().createDefaultSession();
        VideoInput input = new VideoInput();
        SurfaceOutput output = new SurfaceOutput(viewTexture);
        output.setSize(width, height);
        output.setScaleType(ScaleType.FIT_X);
        core.setFilter(media.getFilter()).setVideoInput(input).addInput(output).awaitUpdate();
        if (media.getWidth() > 0 && media.getHeight() > 0) {
            input.setSize(media.getWidth(), media.getHeight());
        }
        if (fromCamera) {
            input.setFlipHorizontal(media.isMirrored());
            input.setCropRatio(activity.cameraSettings.getAspectRatio().value);
        }
        core.start();

        activity.fotocellCore = core;
        activity.fotocellInput = input;
        activity.fotocellOutput = output;
        return input.getSurface();
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        if (activity.fotocellOutput != null) {
            activity.fotocellOutput.setSize(width, height);
        }
    }

    @Override
    public void onSurfaceDestroyed() {
        CameraController2.releaseRenderer(activity.fotocellCore, activity.fotocellInput, activity.fotocellOutput);
        activity.fotocellCore = null;
        activity.fotocellInput = null;
        activity.fotocellOutput = null;
    }
}
