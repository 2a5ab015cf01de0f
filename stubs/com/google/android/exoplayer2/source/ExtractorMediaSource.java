/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2, not served here): media in a container file (mp4, webm ...) read by extractors. This stand-in has no extractors, so
 * no stream can be read and preparing it fails as an unrecognised format does.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

public final class ExtractorMediaSource implements MediaSource {

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(uri, dataSourceFactory);
        }
    }

    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;

    private ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public void maybeThrowSourceInfoRefreshError() throws UnrecognizedInputFormatException {
        throw new UnrecognizedInputFormatException("None of the available extractors could read the stream.", uri);
    }
}
