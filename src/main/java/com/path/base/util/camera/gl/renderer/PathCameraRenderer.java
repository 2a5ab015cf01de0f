/*
 * Draws each incoming frame through a swappable GL filter and, while recording, feeds frames to a
 * WebM encoder. setFilter only queues a filter under the filterChanged lock. renderFrame swaps in
 * the queued filter, reapplies the input size when needsUpdate is set and renders. For the FILE
 * source it then splits the rendered frame into Y and UV passes that NativeRgbToYuv reads back.
 * For the CAMERA source, onFrameAvailable hands raw preview buffers straight to the encoder. The
 * recording setters call updateEncoder, which builds an encoder once recording is on and the
 * source, aspect ratio, output file and a nonzero size are known.
 */
package com.path.base.util.camera.gl.renderer;

import android.graphics.RectF;
import android.hardware.Camera;

import com.path.base.util.CameraController;
import com.path.base.util.camera.CameraHelper;
import com.path.base.util.camera.gl.FBO;
import com.path.base.util.camera.gl.RenderTarget;
import com.path.base.util.camera.gl.Texture;
import com.path.common.util.Ln;
import com.path.common.util.bugs.ErrorReporting;
import com.path.glfilters.BaseRenderFilter;
import com.path.glfilters.DefaultRenderFilter;
import com.path.glfilters.RgbToUVGLFilter;
import com.path.glfilters.RgbToYGLFilter;
import com.path.util.cpp.NativeRgbToYuv;
import com.path.video.encoder.EncoderSettings;
import com.path.video.encoder.PathEncoder;
import com.path.video.encoder.PathEncoderException;
import com.path.video.encoder.PathWebMEncoder;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class PathCameraRenderer implements CameraGLRenderer {
    private final BaseRenderFilter defaultFilter = new DefaultRenderFilter();

    protected int inputWidth;
    protected int inputHeight;
    protected int viewWidth;
    protected int viewHeight;

    protected RectF displayRect;
    protected RectF sourceRect;

    protected float scale = 1f;
    private int rotation;

    /**
     * Serves both as the pending-swap flag and as the lock that keeps it paired with
     * pendingFilter.
     */
    private final AtomicBoolean filterChanged = new AtomicBoolean(false);
    private BaseRenderFilter filter;
    private BaseRenderFilter pendingFilter;     // filter, that will replace regular filter
    /**
     * When true, the next renderFrame resizes the filter and encodeFrame resizes the plane
     * textures; configureRecording, a filter swap and computeEncodeSize set it, and each rendered
     * frame clears it.
     */
    private boolean needsUpdate = true;
    private boolean hasCustomFilter = false;

    private boolean recording = false;
    private VideoRecordingSource recordingSource;
    private VideoAspectRatio aspectRatio;
    private File outputFile;
    private PathEncoder encoder = null;

    private int encodeWidth;
    private int encodeHeight;
    private NativeRgbToYuv yuvConverter;
    private RectF cropRect;
    private PathEncoder.VideoConfig videoConfig;
    private PathEncoder.AudioConfig audioConfig;

    private final RgbToYGLFilter yFilter = new RgbToYGLFilter();
    private final RgbToUVGLFilter uvFilter = new RgbToUVGLFilter();

    private Texture yTexture;
    private Texture uvTexture;

    /**
     * Copy-on-write, so a listener can be added while onFrameAvailable iterates over a snapshot.
     */
    private final List<CameraHelper.PreviewCallback> frameListeners = new CopyOnWriteArrayList<CameraHelper.PreviewCallback>();


    public PathCameraRenderer(BaseRenderFilter customFilter) {
        // A null argument selects the built-in filter, and hasCustomFilter records whether
        // setPreviewSource should destroy the filter.
        filter = (customFilter == null) ? defaultFilter : customFilter;
        hasCustomFilter = (customFilter != null);
    }

    public PathCameraRenderer() {
        this(null);
    }


    /**
     * Set a filter in the renderer. This filter will replace the previous one within the renderer thread.
     *
     * @param newFilter {@link BaseRenderFilter} a filter to replace the current filter.
     */
    public void setFilter(final BaseRenderFilter newFilter) {
        // Reference comparison: setting the current filter again cancels any pending swap. The swap
        // happens at the next draw.
        // Same lock as draw, so pendingFilter and the flag change together.
        synchronized (filterChanged) {
            if (newFilter != filter) {
                pendingFilter = newFilter;
                filterChanged.set(true);
            } else {
                pendingFilter = null;
                filterChanged.set(false);
            }
        }
    }

    public BaseRenderFilter getFilter() {
        return filter;
    }

    public String getFilterName() {
        return filter.getTag();
    }

    public boolean isDefaultFilter() {
        final String filterName = getFilterName();
        // A filter without a tag counts as the default one.
        return (filterName == null || filterName.equals(defaultFilter.getTag()));
    }

    @Override
    public void setPreviewSource(RenderTarget env) {
        // A custom filter is destroyed on each new preview source, while the built-in one is kept;
        // the plane textures are created here, and encodeFrame relies on them.
        if (hasCustomFilter) {
            filter.destroy();
        }
        uvTexture = new Texture();
        yTexture = new Texture();
    }

    @Override
    public void configureRecording(RenderTarget env, int inputWidth, int inputHeight, int rotation, int viewWidth, int viewHeight,
                      RectF displayRect, RectF sourceRect, float scale) {
        this.inputWidth = inputWidth;
        this.inputHeight = inputHeight;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.displayRect = displayRect;
        this.sourceRect = sourceRect;
        this.scale = scale;

        // Rotation is taken only while recording with no started encoder, and updateEncoder then
        // recomputes the encode size from the new input size.
        this.setOrientation(rotation);
        this.updateEncoder();

        needsUpdate = true;
    }

    @Override
    public void renderFrame(RenderTarget env, long timestamp) {
        synchronized (filterChanged) {
            if (filterChanged.get() && pendingFilter != null) {
                // copy transformation from old filter and turn on new
                pendingFilter.updateTransform(filter.getRotation(), filter.isFlipHorizontal(), filter.isFlipVertical());

                if(filter != null) {
                    filter.destroy();
                }

                filter = pendingFilter;
                if(filter != null) {
                    filter.setNeedsClear(true);
                }
                filterChanged.set(false);
                pendingFilter = null;
                needsUpdate = true;
            }
        }

        if (needsUpdate) {
            filter.setWidth(inputWidth);
            filter.setHeight(inputHeight);
            // Example: a 1280x720 input gives an aspect ratio of about 1.78.
            filter.setAspectRatio((float)inputWidth/(float)inputHeight);
            filter.setNeedsClear(true);
        }

        env.setOffscreen(false);
        env.render(filter);
        env.setOffscreen(false);

        // Only the FILE source encodes rendered frames; CAMERA frames arrive through
        // onFrameAvailable.
        if (isRecording() && getRecordingSource() == VideoRecordingSource.FILE && isEncoderActive()) {
            encodeFrame(env, timestamp);
        }

        // Cleared only after encodeFrame, so a size change reaches both the display filter and the
        // encode planes in the same frame.
        needsUpdate = false;
    }

    private void encodeFrame(RenderTarget env, long timestamp) {
        if (needsUpdate) {
            // Each RGBA texel holds four bytes, so a quarter-width texture carries one row of
            // encodeWidth bytes; for a 480x272 encode, Y is 120x272 and UV is 120x136, with half
            // as many rows.
            yTexture.setSize(encodeWidth / 4, encodeHeight);
            uvTexture.setSize(encodeWidth / 4, encodeHeight / 2);

            yFilter.setWidth(yTexture.getWidth());
            yFilter.setHeight(yTexture.getHeight());
            yFilter.setWidth2(inputWidth);
            yFilter.setHeight2(inputHeight);
            yFilter.updateTransform(0, false, true);
            yFilter.setTextureCoords(cropRect);


            uvFilter.setWidth(uvTexture.getWidth());
            uvFilter.setHeight(uvTexture.getHeight());
            uvFilter.setSrcWidth(inputWidth);
            uvFilter.setSrcHeight(inputHeight);
            uvFilter.updateTransform(0, false, true);
            uvFilter.setTextureCoords(cropRect);
        }

        FBO fbo = env.getFramebuffer();

        // The framebuffer's input texture is read once, before the plane textures are attached,
        // and its name feeds both passes.
        final Texture lastFBOInputTexture = fbo.getInputTexture();
        fbo.attachTexture(yTexture);
        yFilter.setTextureId(lastFBOInputTexture.getName());
        env.render(yFilter);
        // Each readback follows its own pass while that plane's texture is attached, with Y before
        // UV.
        yuvConverter.updateY();
        fbo.attachTexture(uvTexture);
        uvFilter.setTextureId(lastFBOInputTexture.getName());
        env.render(uvFilter);
        yuvConverter.updateUV();

        // Converted frames are dropped until the encoder has started.
        if (encoder != null && encoder.hasStarted()) {
            encoder.addVideoFrame(yuvConverter.getBuffer(), timestamp);
        }
    }

    @Override
    public void removeSource(RenderTarget env) {
        // A queued filter that was never applied is destroyed as well.
        if (pendingFilter != null) {
            pendingFilter.destroy();
            pendingFilter = null;
        }

        filter.destroy();

        if (encoder != null) {
            try {
                // Stop errors are swallowed, so teardown still goes on to release the converter.
                encoder.stop();
            } catch (PathEncoderException pee) {

            }
            encoder = null;
        }
        if (yuvConverter != null) {
            yuvConverter.release();
        }
        Ln.i("####### PathCameraRenderer finished!");
    }

    public void setRecording(final boolean recording) {
        this.recording = recording;
        updateEncoder();
    }

    public boolean isRecording() {
        return recording;
    }

    public void setRecordingSource(final VideoRecordingSource recordingSource) {
        this.recordingSource = recordingSource;
    }

    public VideoRecordingSource getRecordingSource() {
        return recordingSource;
    }

    public void setAspectRatio(final VideoAspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
        updateEncoder();
    }

    public VideoAspectRatio getAspectRatio() {
        return aspectRatio;
    }

    @Override
    public void setOrientation(int rotation) {
        // Rotation is ignored when not recording and frozen once the encoder has started, so a
        // started encoder keeps its size.
        if(isRecording() && (encoder == null || encoder.hasStarted() == false)) {
            this.rotation = rotation;
            updateEncoder();
        }
    }

    public int getRotation() {
        return rotation;
    }

    public void setOutputFile(final File outputFile) {
        this.outputFile = outputFile;
        updateEncoder();
    }

    public File getOutputFile() {
        // No output file is reported until a recording source is set, which keeps updateEncoder
        // from building an encoder before then.
        return getRecordingSource() == null ? null : outputFile;
    }

    public void setCropRect(final RectF cropRect) {
        this.cropRect = cropRect;
    }

    public void setAudioConfig(PathEncoder.AudioConfig audioConfig) {
        this.audioConfig = audioConfig;
    }

    public void startRecording() {
        updateEncoder();
        // Runs after updateEncoder so the flag lands on the encoder about to start; the alternate
        // FourCC is chosen only for CAMERA recordings.
        if(encoder instanceof PathWebMEncoder) {
            ((PathWebMEncoder)encoder).setUseAltFourCc(recordingSource == VideoRecordingSource.CAMERA);
        }
        if (encoder != null) {
            encoder.start();
        }
    }

    public void stopRecording() throws PathEncoderException {
        // An encoder that never started is kept; a started one is dropped in finally even if stop
        // throws, and the exception still reaches the caller.
        if (encoder != null && encoder.hasStarted()) {
            try {
                encoder.stop();
            } finally {
                encoder = null;
            }
        }
    }

    public boolean isEncoderActive() {
        return encoder != null && encoder.isRecording();
    }

    public void onAudioData(byte[] bytes, long timeStamp) {
        if (isEncoderActive()) {
            encoder.addAudioFrame(bytes, timeStamp);
        }
    }

    private void computeEncodeSize() {
        // Without an aspect ratio the sizes and needsUpdate stay as they were.
        if (aspectRatio != null) {
            switch (getAspectRatio()) {
                // FROM_SOURCE keeps the input size and scales it down only for FILE recordings.
                case FROM_SOURCE:
                    encodeWidth = inputWidth;
                    encodeHeight = inputHeight;
                    if (getRecordingSource() == VideoRecordingSource.FILE) {
                        clampEncodeSize();
                    }
                    break;
                case ADAPTED:
                    // Example for ADAPTED: a 1280x720 input at rotation 0 with a crop 0.5 wide and
                    // 1 high encodes at 640x720; at rotation 90 with no crop both sides become
                    // 720; with a crop there, the crop's height scales the input width and its
                    // width scales the input height.
                    if (getRotation() % 180 == 0) {
                        encodeWidth = (cropRect == null ? inputWidth : (int) Math.abs(inputWidth * cropRect.width()));
                        encodeHeight = (cropRect == null? inputHeight : (int) Math.abs(inputHeight * cropRect.height()));
                    } else {
                        final int smallest = (cropRect == null ? Math.min(inputHeight, inputWidth)
                                : (int) Math.abs(inputWidth * cropRect.height()));
                        encodeWidth = (cropRect == null ? smallest : (int) Math.abs(inputWidth * cropRect.height()));
                        encodeHeight = (cropRect == null ? smallest : (int) Math.abs(inputHeight * cropRect.width()));
                    }
                    clampEncodeSize();
                    break;
            }
            needsUpdate = true;
        }
    }

    private void clampEncodeSize() {
        final int largestDim = Math.max(encodeWidth, encodeHeight);
        // CAMERA keeps its size before alignment, and other sources scale the longer side to 480;
        // for example, 1280x720 uses 0.375 and gives 480x270 before alignSize.
        final float scaleFactor = (getRecordingSource() == VideoRecordingSource.CAMERA ? 1 : 480f / largestDim);
        encodeWidth = PathEncoder.Utils.alignSize(Math.round(encodeWidth * scaleFactor));
        encodeHeight = PathEncoder.Utils.alignSize(Math.round(encodeHeight * scaleFactor));
    }

    private void updateEncoder() {
        if (isRecording()) {
            // A started encoder is never replaced or resized here.
            if (encoder == null || !encoder.hasStarted()) {
                computeEncodeSize();

                // ensure we have an output file and size
                if (encodeWidth != 0 && encodeHeight != 0 && recordingSource != null && aspectRatio != null) {

                    final File outputFile = getOutputFile();
                    if (outputFile != null) {

                        final String outputPath = outputFile.toString();
                        // check if we need to create a new encoder
                        if (encoder == null ||
                                encoder.getWidth() != encodeWidth ||
                                encoder.getHeight() != encodeHeight ||
                                !outputPath.equals(encoder.getOutputPath())) {

                            // The old encoder is stopped before it is replaced, and stop errors
                            // are ignored.
                            if (encoder != null) {
                                try {
                                    encoder.stop();
                                } catch (PathEncoderException pee) {

                                }
                            }

	                        videoConfig = new PathEncoder.VideoConfig();
	                        videoConfig
		                        .setWidth(encodeWidth)
		                        .setHeight(encodeHeight);

	                        // An audio config given by setAudioConfig is kept; otherwise a default
	                        // one is made once and reused.
	                        if(audioConfig == null) {
		                        audioConfig = new PathEncoder.AudioConfig();
	                        }

                            try {
	                            encoder = new PathWebMEncoder(outputPath, videoConfig, audioConfig);
                                // The converter is rebuilt along with the encoder, so its buffer
                                // matches the new encode size.
                                if (yuvConverter != null) {
                                    yuvConverter.release();
                                }
                                yuvConverter = new NativeRgbToYuv(encodeWidth, encodeHeight);
                            } catch (Throwable e) {
                                // Any Throwable, errors included, leaves the renderer without an
                                // encoder, and frames are skipped because isEncoderActive returns
                                // false.
                                ErrorReporting.report("Couldn't create encoder", e);
                                encoder = null;
                            }
                        }
                    }
                }
            }
        } else if (encoder != null) {
            // Turning recording off stops and drops the encoder and ignores stop errors.
            try {
                encoder.stop();
            } catch (PathEncoderException pee) {

            }
            encoder = null;
        }
    }

    @Override
    public void onFrameAvailable(CameraHelper.PreviewBufferWrapper wrapper, Camera camera, int width, int height, long timestamp, long timestampNs) {
        // Listeners get every camera frame, whether or not recording is on.
        for (CameraHelper.PreviewCallback frameListener : frameListeners) {
            frameListener.onFrameAvailable(wrapper, camera, width, height, timestamp, timestampNs);
        }
        if (isRecording() && getRecordingSource() == VideoRecordingSource.CAMERA && isEncoderActive()) {
            // CAMERA recordings pass the preview buffer as is with timestampNs, while FILE
            // recordings use the timestamp given to renderFrame.
            encoder.addVideoFrame(wrapper.getBuffer(), timestampNs);
        }
    }

    /**
     * Camera frames reaching the renderer are passed on to these listeners too.
     */
    public void addFrameListener(CameraHelper.PreviewCallback frameListener) {
        frameListeners.add(frameListener);
    }

    /**
     * Recording draws every frame through GL, so it needs a device that supports GL ES 2.
     */
    public boolean supportsVideoRecording() {
        return CameraController.isGlSupported();
    }

    /**
     * Takes the audio part of the settings (source, sample rate, or no audio) for the next encoder.
     */
    public void setEncoderSettings(EncoderSettings encoderSettings) {
        setAudioConfig(encoderSettings.toAudioConfig());
    }
}
