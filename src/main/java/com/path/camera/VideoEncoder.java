package com.path.camera;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import com.kakao.fotocell.corinne.FilterEngine;
import com.kakao.fotocell.corinne.core.FrameProcessor;
import com.kakao.fotocell.corinne.io.BitmapListener;
import com.kakao.fotocell.corinne.io.ScaleType;
import com.kakao.fotocell.corinne.io.SurfaceOutput;
import com.kakao.fotocell.corinne.io.VideoInput;
import com.path.base.util.ImageUtils;
import com.path.base.util.ManagedTempFileUtil.ManagedTempFile;
import com.path.common.util.Logger;

import java.io.IOException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Transcodes the video track of a VideoJob: each decoded frame goes through the media's filter
 * graph, cropped to its aspect ratio and turned upright, into the AVC encoder's input surface.
 */
class VideoEncoder extends TranscodeThread {
    private static final String MIME_TYPE_AVC = "video/avc";
    private static final int FRAME_RATE = 30;
    private static final int IFRAME_INTERVAL = 1;

    // Set in configureCodecs, which runs in the superclass constructor, so these fields have no
    // initialisers of their own.
    private Surface encoderSurface;
    private FrameProcessor session;
    private VideoInput input;
    private SurfaceOutput output;
    private Semaphore framesDrawn;
    private boolean coverSaved;

    VideoEncoder(VideoJob job, MediaFormat trackFormat, int trackIndex) throws IOException {
        super(job, trackFormat, trackIndex);
    }

    @Override
    protected void configureCodecs(MediaFormat format) throws IOException {
        framesDrawn = new Semaphore(0);
        int width = job.inWidth;
        int height = job.inHeight;
        // The output keeps the picture upright, so a sideways source swaps its sides.
        if (job.inRotation % 180 != 0) {
            int swap = width;
            width = height;
            height = swap;
        }
        AspectRatio aspectRatio = job.captureContext.getAspectRatio();
        if (aspectRatio != null && aspectRatio != AspectRatio.Unknown) {
            if (width / (float) height > aspectRatio.value) {
                width = Math.round(height * aspectRatio.value);
            } else {
                height = Math.round(width / aspectRatio.value);
            }
        }
        // The encoder needs sizes in multiples of 16.
        width &= ~0xF;
        height &= ~0xF;

        encoder = MediaCodec.createEncoderByType(MIME_TYPE_AVC);
        MediaFormat outputFormat = MediaFormat.createVideoFormat(MIME_TYPE_AVC, width, height);
        outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        int bitrate = job.inBitrate > 0 ? job.inBitrate : CameraUtils.estimateBitrate(width, height, FRAME_RATE, encoder.getName());
        outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, job.inFrameRate > 0 ? job.inFrameRate : FRAME_RATE);
        outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);
        encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoderSurface = encoder.createInputSurface();
        inputFromSurface = true;
        encoder.start();

        // A blocking session: a newer frame never cancels the one being drawn.
        session = FilterEngine.getInstance().createSession(false);
        input = new VideoInput();
        output = new SurfaceOutput(encoderSurface);
        output.setSize(width, height);
        output.setScaleType(ScaleType.CROP);
        final Semaphore drawn = framesDrawn;
        output.setListener(new BitmapListener() {
            @Override
            public boolean wantsBitmap() {
                return !coverSaved;
            }

            @Override
            public void onBitmap(Bitmap bitmap) {
                // The first frame is the video's cover, which its local moment shows while it uploads.
                ManagedTempFile cover = bitmap != null && !coverSaved ? ImageUtils.saveVideoThumbnail(bitmap) : null;
                if (cover != null) {
                    coverSaved = true;
                    job.cameraController.setProcessedFile(job.videoUri, cover.getFile());
                }
                drawn.release();
            }
        });
        session.setFilter(job.captureContext.getFilter()).setVideoInput(input).addInput(output).awaitUpdate();
        input.setSize(job.inWidth, job.inHeight);
        input.setRotation(job.inRotation);
        input.setFlipHorizontal(job.captureContext.isMirrored());
        if (aspectRatio != null && aspectRatio != AspectRatio.Unknown) {
            input.setCropRatio(aspectRatio.value);
        }
        session.start();

        decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        decoder.configure(format, input.getSurface(), null, 0);
        decoder.start();
    }

    /**
     * Renders the frame onto the filter input and waits until the filtered frame is in the
     * encoder, so no frame is dropped, then moves encoded output to the muxer.
     */
    @Override
    protected void processDecodedFrame(int bufferIndex, boolean render) {
        decoder.releaseOutputBuffer(bufferIndex, render);
        if (render) {
            try {
                if (!framesDrawn.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                    Logger.warn("filtered frame not drawn in time");
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        drainEncoder();
    }

    @Override
    protected void release() {
        super.release();
        if (session != null) {
            session.stop();
            CameraController2.releaseRenderer(session, input, output);
            session = null;
            input = null;
            output = null;
        }
        if (encoderSurface != null) {
            encoderSurface.release();
            encoderSurface = null;
        }
    }
}
