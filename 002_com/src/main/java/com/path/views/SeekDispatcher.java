package com.path.views;

public interface SeekDispatcher {

    /**
     * Returns whether the seek was dispatched to the player.
     */
    public boolean dispatchSeek(com.google.android.exoplayer2.g player, int windowIndex, long startPosition);
}
