package com.path.common.cache;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/** Metadata for a file. */
final class Entry {
    final DiskLruCache cache;
    final String key;

    /** Lengths of this file's files. */
    final long[] lengths;

    /** True if this entry has ever been published. */
    boolean readable;

    /** The ongoing edit or null if this entry is not being edited. */
    Editor currentEditor;

    long sequenceNumber;

    Entry(DiskLruCache cache, String key) {
        this.cache = cache;
        this.key = key;
        // Holds one length per value, all zero until set.
        this.lengths = new long[cache.valueCount];
    }

    /**
     * Puts a space before each length. For example, lengths {3, 10} give " 3 10".
     */
    public String joinLengths() {
        StringBuilder result = new StringBuilder();
        for (long size : lengths) {
            result.append(' ').append(size);
        }
        return result.toString();
    }

    /**
     * Sets lengths using decimal numbers like "10123".
     */
    void setLengths(String[] strings) throws IOException {
        // A wrong number of fields, or a field that is not a decimal long, is treated as a corrupt
        // journal line.
        if (strings.length != cache.valueCount) {
            throw unexpectedJournalLine(strings);
        }

        try {
            for (int i = 0; i < strings.length; i++) {
                lengths[i] = Long.parseLong(strings[i]);
            }
        } catch (NumberFormatException e) {
            throw unexpectedJournalLine(strings);
        }
    }

    private IOException unexpectedJournalLine(String[] strings) throws IOException {
        throw new IOException("unexpected journal line: " + java.util.Arrays.toString(strings));
    }

    /**
     * Clean files hold published values and are named key.index, so key "a" with index 0 gives
     * "a.0". Dirty files add ".tmp" and hold writes in progress.
     */
    public File getCleanFile(int i) {
        return new File(cache.directory, key + "." + i);
    }

    public File getDirtyFile(int i) {
        return new File(cache.directory, key + "." + i + ".tmp");
    }
}
