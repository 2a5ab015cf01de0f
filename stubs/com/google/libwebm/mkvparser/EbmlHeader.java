/*
 * Stand-in for the WebM project's Java bindings (libwebm, not served here; the native muxer/parser library is absent): the EBML header at the start of the file. Without the parser it is
 * not read; parse reports the parser's invalid-format error and leaves the position where it was.
 */
package com.google.libwebm.mkvparser;

public class EbmlHeader {
    static final long E_FILE_FORMAT_INVALID = -2;

    public long parse(MkvReader reader, long[] position) {
        return E_FILE_FORMAT_INVALID;
    }
}
