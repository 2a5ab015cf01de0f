/*
 * Stand-in for the WebM project's Java bindings (libwebm, not served here; the native muxer/parser library is absent): a block of frames of one track (never made here).
 */
package com.google.libwebm.mkvparser;

public class Block {
    private Block() {
    }

    public long getTrackNumber() {
        return 0;
    }

    public int getFrameCount() {
        return 0;
    }

    public boolean isKey() {
        return false;
    }

    public long getTime(Cluster cluster) {
        return 0;
    }

    public Frame getFrame(int index) {
        throw new IndexOutOfBoundsException("frame " + index + " of an empty block");
    }
}
