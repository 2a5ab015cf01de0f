package com.path.video.extractor;

import android.media.MediaMetadataRetriever;
import android.view.Surface;

import com.path.common.util.Logger;

import java.io.File;

/**
 * An opened video file: its size, rotation, bit rate, frame rate and audio format, read when it
 * is opened, and its samples handed to consumers by extract. Released once done.
 */
public class VideoInfo {
    /**
     * Frame rate assumed when the file does not state one.
     */
    private static final int DEFAULT_FRAME_RATE = 30;

    private final MediaExtractor mediaExtractor;
    private final WebMExtractor webMExtractor;
    private final int width;
    private final int height;
    private final int rotation;
    private final int audioSampleRate;
    private final boolean audio;
    private int videoBitRate;
    private int frameRate = DEFAULT_FRAME_RATE;
    private boolean released;

    VideoInfo(File file, MediaExtractor mediaExtractor) {
        this.mediaExtractor = mediaExtractor;
        this.webMExtractor = null;
        width = mediaExtractor.getVideoWidth();
        height = mediaExtractor.getVideoHeight();
        rotation = mediaExtractor.getVideoRotation();
        audio = mediaExtractor.hasAudio();
        audioSampleRate = mediaExtractor.getAudioSampleRate();
        readRates(file);
    }

    VideoInfo(File file, WebMExtractor webMExtractor) {
        this.mediaExtractor = null;
        this.webMExtractor = webMExtractor;
        width = webMExtractor.getVideoWidth();
        height = webMExtractor.getVideoHeight();
        rotation = webMExtractor.getVideoRotation();
        audio = webMExtractor.hasAudio();
        audioSampleRate = webMExtractor.getAudioSampleRate();
        readRates(file);
    }

    /**
     * Bit rate and frame rate come from the file's metadata; what it lacks keeps its default.
     */
    private void readRates(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String bitRate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            if (bitRate != null) {
                videoBitRate = Integer.parseInt(bitRate);
            }
            String captureFrameRate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE);
            if (captureFrameRate != null) {
                frameRate = Math.round(Float.parseFloat(captureFrameRate));
            }
        } catch (Throwable t) {
            Logger.info(t, "could not read the bit rate and frame rate of %s", file);
        } finally {
            try {
                retriever.release();
            } catch (Throwable ignored) {
            }
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }

    /**
     * The rotation the video is shown at, in degrees.
     */
    public int getOrientation() {
        return rotation;
    }

    public int getVideoBitRate() {
        return videoBitRate;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getAudioSampleRate() {
        return audioSampleRate;
    }

    public boolean hasAudio() {
        return audio;
    }

    /**
     * Decoded video frames are drawn into this surface.
     */
    public void setOutputSurface(Surface surface) {
        if (mediaExtractor != null) {
            mediaExtractor.startTracks(surface, 0, Long.MAX_VALUE);
        } else {
            webMExtractor.startTracks(surface);
        }
    }

    /**
     * Hands every video and audio sample to its consumer; returns once the video is read to its end.
     */
    public void extract(boolean decodeVideo, SampleConsumer videoConsumer, boolean decodeAudio, SampleConsumer audioConsumer) {
        if (mediaExtractor != null) {
            mediaExtractor.consumeVideo(decodeVideo, videoConsumer, decodeAudio, audioConsumer);
        } else {
            webMExtractor.consumeVideo(decodeVideo, videoConsumer, decodeAudio, audioConsumer);
        }
    }

    public synchronized void release() {
        if (released) {
            return;
        }
        released = true;
        if (mediaExtractor != null) {
            mediaExtractor.stopAndRelease();
        } else {
            webMExtractor.stopAndRelease();
        }
    }
}
