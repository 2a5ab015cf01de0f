/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2, not served here): told the size of the video and when its first frame shows.
 */
package com.google.android.exoplayer2.video;

public interface VideoListener {
    default void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    }

    default void onRenderedFirstFrame() {
    }
}
