/*
 * Stand-in for the WebM project's Java bindings (libwebm, not served here; the native muxer/parser library is absent): the parsed segment. Without the parser no segment is made:
 * createInstance reports the invalid-format error and hands back none.
 */
package com.google.libwebm.mkvparser;

public class Segment {
    private Segment() {
    }

    public static long createInstance(MkvReader reader, long position, Segment[] segment) {
        segment[0] = null;
        return EbmlHeader.E_FILE_FORMAT_INVALID;
    }

    public long load() {
        return EbmlHeader.E_FILE_FORMAT_INVALID;
    }

    public Tracks getTracks() {
        return null;
    }

    public Cluster getFirst() {
        return null;
    }

    public Cluster getNext(Cluster cluster) {
        return null;
    }
}
