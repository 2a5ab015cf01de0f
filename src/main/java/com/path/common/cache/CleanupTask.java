/*
 * Background job that takes the cache's monitor and does nothing if the cache is closed (its
 * journal writer is null). Otherwise it trims the cache to size, then rewrites the journal and
 * clears the redundant-operation count when a rebuild is due.
 */
package com.path.common.cache;

import java.io.IOException;
import java.util.concurrent.Callable;

class CleanupTask implements java.util.concurrent.Callable {
    final DiskLruCache cache;
    CleanupTask(DiskLruCache cache) {
        this.cache = cache;
    }
    public Object call() throws IOException { return cleanup(); }
    public Void cleanup() throws IOException {
        synchronized (cache) {
            if (cache.journalWriter == null) {
                return null; // Closed.
            }
            cache.trimToSize();
            if (cache.journalRebuildRequired()) {
                cache.rebuildJournal();
                cache.redundantOpCount = 0;
            }
            return null;
        }
    }
}
