/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2, not served here): the tracks of the media; this stand-in reads no media, so it never has any.
 */
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
    private TrackGroupArray() {
    }
}
