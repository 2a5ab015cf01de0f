/*
 * Stand-in for the WebM project's Java bindings (libwebm, not served here; the native muxer/parser library is absent): the tracks of a parsed segment (never made here).
 */
package com.google.libwebm.mkvparser;

public class Tracks {
    private Tracks() {
    }

    public long getTracksCount() {
        return 0;
    }

    public Track getTrackByIndex(long index) {
        return null;
    }

    public Track getTrackByNumber(long number) {
        return null;
    }
}
