/*
 * Stand-in for the WebM project's Java bindings (libwebm, not served here; the native muxer/parser library is absent): a frame of a block (never made here).
 */
package com.google.libwebm.mkvparser;

public class Frame {
    private Frame() {
    }

    public long read(MkvReader reader, byte[][] data) {
        data[0] = null;
        return EbmlHeader.E_FILE_FORMAT_INVALID;
    }
}
