/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2, not served here): playback speed and pitch; this stand-in never changes them.
 */
package com.google.android.exoplayer2;

public final class PlaybackParameters {
    private PlaybackParameters() {
    }
}
