package com.path.common.cache;

import java.io.OutputStream;

/** A {@code NullOutputStream} that is Disk-Full and I/O error safe since nothing is actually written */
final class NullOutputStream extends OutputStream {
    /**
     * Discards every byte, so a write can never fail.
     */
    @Override public void write(int b) {
        // do nothing
    }
}
