package com.path.common.cache;

import java.io.Closeable;
import java.io.File;
import java.io.InputStream;

/**
 * A snapshot of the values for an entry.
 */
public final class Snapshot implements Closeable {
    /**
     * Holds one open stream per value. The caller must close the snapshot to release them.
     */
    final DiskLruCache cache;
    private final String key;
    private final long sequenceNumber;
    private final InputStream[] ins;
    private final File[] files;
    private final long[] lengths;

    Snapshot(DiskLruCache cache, String key, long sequenceNumber, InputStream[] ins, File[] files, long[] lengths) {
        this.cache = cache;
        this.key = key;
        this.sequenceNumber = sequenceNumber;
        this.ins = ins;
        this.files = files;
        this.lengths = lengths;
    }

    /**
     * Returns an input stream for the value of {@code index}.
     */
    public InputStream getInputStream(int index) {
        // Returns the same stream on every call, so a second read continues where the first
        // stopped. An out-of-range index throws ArrayIndexOutOfBoundsException.
        return ins[index];
    }

    /**
     * Closes the streams held by this snapshot.
     */
    public void close() {
        for (InputStream in : ins) {
            DiskLruCache.closeQuietly(in);
        }
    }

    public File getFile(int index) {
        return files[index];
    }
}
