/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2, not served here): decides how much media a player buffers.
 */
package com.google.android.exoplayer2;

public interface LoadControl {
}
