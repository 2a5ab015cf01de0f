/*
 * Deletes entries in the application cache directory, either all of them or only those last
 * modified more than seven days ago. Both public entry points go through clearFiltered.
 */
package com.path.base.util;

import android.content.Context;

import com.path.common.util.bugs.ErrorReporting;
import com.path.util.IOUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.concurrent.TimeUnit;

public class FileCacheCleaner {

    private static final FileFilter olderThanWeekFilter = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            return isOlderThanWeek(pathname);
        }
    };

    private static boolean isOlderThanWeek(File pathname) {
        // Example: a file modified eight days ago is older than 7 × 86,400,000 ms and is accepted;
        // one exactly seven days old is kept.
        return System.currentTimeMillis() - pathname.lastModified() > TimeUnit.DAYS.toMillis(7);
    }

    public static void clearAll(Context context) {
        clearFiltered(context, null);
    }

    public static void clearOld(Context context) {
        clearFiltered(context, olderThanWeekFilter);
    }

    private static void clearFiltered(Context context, FileFilter filter) {
        try {
            Context appContext = context.getApplicationContext();
            File cacheDir = appContext.getCacheDir();
            // A null filter means delete everything, so the unfiltered listing is used.
            File[] files = filter == null ? cacheDir.listFiles() : cacheDir.listFiles(filter);
            for (File file : files) {
                // The clear-all path deletes through IOUtils.deleteFile, while the age-filtered
                // path calls File.delete directly.
                if (filter == null) {
                    IOUtils.deleteFile(file);
                } else {
                    file.delete();
                }
            }
        } catch (RuntimeException e) {
            // Runtime failures, such as iterating a null listing, are reported instead of thrown
            // to the caller.
            ErrorReporting.report("Unable to clear file cache", e);
        }
    }
}
