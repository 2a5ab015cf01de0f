/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2, not served here): the windows of the media a player has. This stand-in reads no media, so players hold the empty
 * timeline.
 */
package com.google.android.exoplayer2;

public abstract class Timeline {

    public static final class Window {
        public boolean isSeekable;
        public boolean isDynamic;
        public long durationUs = C.TIME_UNSET;
    }

    public static final Timeline EMPTY = new Timeline() {
        @Override
        public int getWindowCount() {
            return 0;
        }

        @Override
        public Window getWindow(int windowIndex, Window window, boolean setTag) {
            throw new IndexOutOfBoundsException("window " + windowIndex + " of an empty timeline");
        }
    };

    public final boolean isEmpty() {
        return getWindowCount() == 0;
    }

    public abstract int getWindowCount();

    public final Window getWindow(int windowIndex, Window window) {
        return getWindow(windowIndex, window, false);
    }

    public abstract Window getWindow(int windowIndex, Window window, boolean setTag);
}
