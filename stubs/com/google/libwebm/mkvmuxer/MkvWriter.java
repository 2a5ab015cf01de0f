/*
 * Stand-in for the WebM project's Java bindings (libwebm, not served here; the native muxer/parser library is absent): the file the muxer writes. Without the native library it can't be
 * opened, which open reports as the bindings report a failed open.
 */
package com.google.libwebm.mkvmuxer;

public class MkvWriter {
    public boolean open(String path) {
        return false;
    }

    public void close() {
    }
}
