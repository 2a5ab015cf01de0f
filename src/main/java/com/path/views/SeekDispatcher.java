/*
 * Callback asked to seek an ExoPlayer to a window and start position, returning a boolean.
 */
package com.path.views;

public interface SeekDispatcher {

    public boolean dispatchSeek(com.google.android.exoplayer2.ExoPlayer player, int windowIndex, long startPosition);
}
