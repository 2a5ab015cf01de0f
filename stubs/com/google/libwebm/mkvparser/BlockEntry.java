/*
 * Stand-in for the WebM project's Java bindings (libwebm, not served here; the native muxer/parser library is absent): an entry of a cluster (never made here).
 */
package com.google.libwebm.mkvparser;

public class BlockEntry {
    private BlockEntry() {
    }

    public boolean eos() {
        return true;
    }

    public Block getBlock() {
        return null;
    }
}
