package com.path.common.cache;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Edits the values for an entry. */
public final class Editor {
    final Entry entry;
    final DiskLruCache cache;
    boolean hasErrors;
    private boolean committed;

    final boolean[] written;

    Editor(DiskLruCache cache, Entry entry) {
        this.cache = cache;
        this.entry = entry;
        // Only an entry that was never published tracks which indexes were written. A readable
        // entry already has every value, so written stays null.
        this.written = (entry.readable ? null : new boolean[cache.valueCount]);
    }

    /**
     * Returns an unbuffered output stream to write the value at {@code
     * index}. If the underlying output stream encounters errors when
     * writing to the filesystem, this edit will be aborted when {@link
     * #commit} is called. The returned output stream does not throw
     * IOExceptions.
     */
    public OutputStream newOutputStream(int index) {
        // The index must be in [0, valueCount). It is checked before the lock is taken.
        if (index < 0 || index >= cache.valueCount) {
            throw new IllegalArgumentException("Expected index " + index + " to "
                    + "be greater than 0 and less than the maximum value count "
                    + "of " + cache.valueCount);
        }
        synchronized (cache) {
            // An editor that was completed or replaced may no longer write.
            if (entry.currentEditor != this) {
                throw new IllegalStateException();
            }
            if (!entry.readable) {
                written[index] = true;
            }
            File dirtyFile = entry.getDirtyFile(index);
            FileOutputStream outputStream;
            try {
                outputStream = new FileOutputStream(dirtyFile);
            } catch (FileNotFoundException e) {
                // Attempt to recreate the cache directory.
                cache.directory.mkdirs();
                try {
                    outputStream = new FileOutputStream(dirtyFile);
                } catch (FileNotFoundException e2) {
                    // We are unable to recover. Silently eat the writes.
                    return DiskLruCache.NULL_OUTPUT_STREAM;
                }
            }
            // The wrapper records I/O failures in hasErrors instead of throwing. commit reads that
            // flag.
            return new FaultHidingOutputStream(this, outputStream);
        }
    }

    /**
     * Commits this edit so it is visible to readers.  This releases the
     * edit lock so another edit may be started on the same key.
     */
    public void commit() throws IOException {
        // After any write error, commit turns into an abort plus removal of the key. Readers then
        // see neither the partial values nor the older ones.
        if (hasErrors) {
            cache.completeEdit(this, false);
            cache.remove(entry.key); // The previous entry is stale.
        } else {
            cache.completeEdit(this, true);
        }
        committed = true;
    }

    /**
     * Aborts this edit. This releases the edit lock so another edit may be
     * started on the same key.
     */
    public void abort() throws IOException {
        cache.completeEdit(this, false);
    }
}
