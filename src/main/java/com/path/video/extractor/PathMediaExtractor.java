/*
 * Defines how callers read media: startTracks binds an output Surface, the getters report the
 * stream format, consumeVideo feeds frames to consumers, and stopAndRelease frees resources.
 */
package com.path.video.extractor;

import android.view.Surface;

public interface PathMediaExtractor {
    public void startTracks(Surface surface);

    public int getVideoWidth();

    public int getVideoHeight();

    public int getVideoRotation();

    public int getAudioSampleRate();

    public int getAudioNumChannels();

    public int getAudioEncodingBits();

    public void consumeVideo(boolean shouldDecode, Consumer videoConsumer, boolean shouldDecodeAudio, Consumer audioConsumer);

    public void stopAndRelease();
}
