package com.path.video.extractor;

import android.view.Surface;

import com.path.common.IgnoreProguard;

/**
 * A media file opened for re-encoding: its video and audio format, and its samples handed to
 * Consumer callbacks. MediaExtractorFactory picks the implementation for the device.
 */
@IgnoreProguard
public interface MediaExtractor {
    void startTracks(Surface surface, long timestampOne, long timestampTwo);

    boolean hasAudio();

    int getVideoWidth();

    int getVideoHeight();

    int getVideoRotation();

    int getAudioSampleRate();

    int getAudioNumChannels();

    int getAudioEncodingBits();

    void consumeVideo(boolean fromChunkVideo, Consumer consumerVideo, boolean fromChunkAudio, Consumer consumerAudio);

    void stopAndRelease();

    /**
     * True when the audio handed to the consumer is raw and still has to be encoded.
     */
    boolean isAudioEncodingNeeded();
}
