/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2, not served here): the format of a track; this stand-in reads no media, so it never has one to report.
 */
package com.google.android.exoplayer2;

public final class Format {
    private Format() {
    }
}
