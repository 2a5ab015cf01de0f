/*
 * Stand-in for the WebM project's Java bindings (libwebm, not served here; the native muxer/parser library is absent): a video track of a parsed segment (never made here).
 */
package com.google.libwebm.mkvparser;

public class VideoTrack extends Track {
    private final long width;
    private final long height;

    private VideoTrack(long width, long height) {
        super(Type.kVideo);
        this.width = width;
        this.height = height;
    }

    public long getWidth() {
        return width;
    }

    public long getHeight() {
        return height;
    }
}
