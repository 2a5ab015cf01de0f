/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2, not served here): the default buffering; this stand-in loads nothing to buffer.
 */
package com.google.android.exoplayer2;

public class DefaultLoadControl implements LoadControl {
}
