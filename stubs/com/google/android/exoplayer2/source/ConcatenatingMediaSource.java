/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2, not served here): several media played one after another.
 */
package com.google.android.exoplayer2.source;

import java.io.IOException;

public final class ConcatenatingMediaSource implements MediaSource {
    private final MediaSource[] mediaSources;

    public ConcatenatingMediaSource(MediaSource... mediaSources) {
        this.mediaSources = mediaSources;
    }

    @Override
    public void maybeThrowSourceInfoRefreshError() throws IOException {
        for (MediaSource source : mediaSources) {
            source.maybeThrowSourceInfoRefreshError();
        }
    }
}
