/*
 * Stand-in for the WebM project's Java bindings (libwebm, not served here; the native muxer/parser library is absent): a cluster of blocks of a parsed segment (never made here).
 */
package com.google.libwebm.mkvparser;

public class Cluster {
    private Cluster() {
    }

    public boolean eos() {
        return true;
    }

    public long getFirst(BlockEntry[] entry) {
        entry[0] = null;
        return EbmlHeader.E_FILE_FORMAT_INVALID;
    }

    public long getNext(BlockEntry current, BlockEntry[] next) {
        next[0] = null;
        return EbmlHeader.E_FILE_FORMAT_INVALID;
    }
}
