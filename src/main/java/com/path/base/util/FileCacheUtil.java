/*
 * Deletes files from the application's cache directory, either every entry or only entries last
 * modified more than a week ago. Both public entry points share one routine and differ only in the
 * filter they pass.
 */
package com.path.base.util;

import android.content.Context;

import java.io.File;
import java.io.FileFilter;

import javax.annotation.Nullable;
import com.path.common.util.bugs.ErrorReporting;

public class FileCacheUtil {
    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms; the trailing L makes the final multiplication
     * long.
     */
    private static final long oneWeekMillis = 7 * 24 * 60 * 60 * 1000L;

    private static final FileFilter oldFileFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            return (System.currentTimeMillis() - file.lastModified() > oneWeekMillis);
        }
    };

    public static void clearCache(Context context){
        deleteFiles(context, null);
    }

    public static void clearOldFiles(Context context){
        deleteFiles(context, oldFileFilter);
    }

    /**
     * A null filter lists every entry. If listFiles returns null, the loop throws
     * NullPointerException, which is caught with any other RuntimeException and reported instead
     * of reaching the caller.
     */
    private static void deleteFiles(Context context, @Nullable FileFilter fileFilter){
        try{
            File cacheDir = context.getApplicationContext().getCacheDir();
            final File[] files;
            if (fileFilter == null) {
                files = cacheDir.listFiles();
            } else {
                files = cacheDir.listFiles(fileFilter);
            }
            for(File file : files) {
                // Non-empty subdirectories stay, because File.delete only removes empty
                // directories.
                file.delete();
            }
        } catch (RuntimeException e) {
            ErrorReporting.report("Unable to clear file cache", e);
        }

    }
}
