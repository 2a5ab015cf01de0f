package com.path.video.extractor;

import android.net.Uri;
import android.view.Surface;

import java.io.File;
import java.io.IOException;

/**
 * The extractor for devices without the platform's media extractor: it reads the WebM files the
 * camera records, through the WebM parser and the VP8 decoder. Audio is handed on as the Vorbis
 * packets the file holds.
 */
class FallbackMediaExtractor implements MediaExtractor {
    private final WebMExtractor extractor;

    FallbackMediaExtractor(Uri uri) throws IOException {
        try {
            extractor = new WebMExtractor(new File(uri.getPath()));
        } catch (RuntimeException e) {
            throw new IOException("Couldn't open " + uri, e);
        }
    }

    @Override
    public void startTracks(Surface surface, long timestampOne, long timestampTwo) {
        extractor.startTracks(surface);
    }

    @Override
    public boolean hasAudio() {
        return extractor.hasAudio();
    }

    @Override
    public int getVideoWidth() {
        return extractor.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return extractor.getVideoHeight();
    }

    @Override
    public int getVideoRotation() {
        return extractor.getVideoRotation();
    }

    @Override
    public int getAudioSampleRate() {
        return extractor.getAudioSampleRate();
    }

    @Override
    public int getAudioNumChannels() {
        return extractor.getAudioNumChannels();
    }

    @Override
    public int getAudioEncodingBits() {
        return extractor.getAudioEncodingBits();
    }

    @Override
    public void consumeVideo(boolean fromChunkVideo, Consumer consumerVideo, boolean fromChunkAudio, Consumer consumerAudio) {
        extractor.consumeVideo(fromChunkVideo, consumerVideo, fromChunkAudio, consumerAudio);
    }

    @Override
    public void stopAndRelease() {
        extractor.stopAndRelease();
    }

    @Override
    public boolean isAudioEncodingNeeded() {
        return false;
    }
}
