package com.path.camera.recorder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Writes one MP4 file from a video encoder (RecorderPipeline) and an audio encoder (FrameSink).
 * The muxer starts once every encoder has added its track and stops when the last one is released.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class Mp4Recorder {
    private final MediaMuxer muxer;
    private int encoderCount;
    private int startedCount;
    private boolean isStarted;
    private MediaEncoder videoEncoder;
    private MediaEncoder audioEncoder;

    public Mp4Recorder(String outputPath) throws IOException {
        muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        encoderCount = startedCount = 0;
        isStarted = false;
    }

    public void prepare() throws IOException {
        if (videoEncoder != null) {
            videoEncoder.prepare();
        }
        if (audioEncoder != null) {
            audioEncoder.prepare();
        }
    }

    public void startRecording() {
        if (videoEncoder != null) {
            videoEncoder.startRecording();
        }
        if (audioEncoder != null) {
            audioEncoder.startRecording();
        }
    }

    /**
     * Asks both encoders to finish; the file is complete once the last one has been released.
     */
    public void stop() {
        if (videoEncoder != null) {
            videoEncoder.stopRecording();
        }
        videoEncoder = null;
        if (audioEncoder != null) {
            audioEncoder.stopRecording();
        }
        audioEncoder = null;
    }

    public synchronized boolean isStarted() {
        return isStarted;
    }

    void addEncoder(final MediaEncoder encoder) {
        if (encoder instanceof RecorderPipeline) {
            if (videoEncoder != null) {
                throw new IllegalArgumentException("Video encoder already added.");
            }
            videoEncoder = encoder;
        } else if (encoder instanceof FrameSink) {
            if (audioEncoder != null) {
                throw new IllegalArgumentException("Audio encoder already added.");
            }
            audioEncoder = encoder;
        } else {
            throw new IllegalArgumentException("unsupported encoder");
        }
        encoderCount = (videoEncoder != null ? 1 : 0) + (audioEncoder != null ? 1 : 0);
    }

    /**
     * Counts one more encoder ready; returns true only to the call that started the muxer.
     */
    synchronized boolean start() {
        startedCount++;
        if (encoderCount > 0 && startedCount == encoderCount) {
            muxer.start();
            isStarted = true;
            notifyAll();
            return true;
        }
        return false;
    }

    /**
     * Counts one encoder gone; returns true only to the call that stopped and released the muxer.
     */
    synchronized boolean stopMuxer() {
        startedCount--;
        if (encoderCount > 0 && startedCount <= 0) {
            muxer.stop();
            muxer.release();
            isStarted = false;
            return true;
        }
        return false;
    }

    synchronized int addTrack(final MediaFormat format) {
        if (isStarted) {
            throw new IllegalStateException("muxer already started");
        }
        return muxer.addTrack(format);
    }

    synchronized void writeSampleData(final int trackIndex, final ByteBuffer byteBuf, final MediaCodec.BufferInfo bufferInfo) {
        if (startedCount > 0) {
            muxer.writeSampleData(trackIndex, byteBuf, bufferInfo);
        }
    }
}
