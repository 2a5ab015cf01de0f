/*
 * Stand-in for the WebM project's Java bindings (libwebm, not served here; the native muxer/parser library is absent): the reader the parser reads a file through; it opens and closes the
 * file.
 */
package com.google.libwebm.mkvparser;

import java.io.IOException;
import java.io.RandomAccessFile;

public class MkvReader {
    private RandomAccessFile file;

    /** 0 once the file is open, -1 when it can't be. */
    public int open(String path) {
        try {
            file = new RandomAccessFile(path, "r");
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public void close() {
        if (file != null) {
            try {
                file.close();
            } catch (IOException ignored) {
            }
            file = null;
        }
    }
}
