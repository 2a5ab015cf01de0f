/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2, not served here): media a player plays.
 */
package com.google.android.exoplayer2.source;

import java.io.IOException;

public interface MediaSource {
    /** Throws the error that keeps the source from telling its timeline, if there is one. */
    void maybeThrowSourceInfoRefreshError() throws IOException;
}
