/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2, not served here): estimates the bandwidth from the bytes loaded; nothing is loaded here, so it has no estimate.
 */
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter {
}
