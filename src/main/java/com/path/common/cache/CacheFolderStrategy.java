/*
 * Finds or creates a folder named file_cache for cached files, trying app storage locations in
 * turn and returning null when none works. The helpers create at most one missing directory level
 * and reject paths that exist as plain files. createNoMediaFile marks a folder with a .nomedia
 * file.
 */
package com.path.common.cache;

import android.content.Context;

import java.io.File;

public class CacheFolderStrategy {

    private static final String CACHE_FOLDER_NAME = "file_cache";

    public static final String NO_MEDIA = ".nomedia";


    public static File getExternalFolder(Context context) {
        // getExternalFilesDir returns null when external storage is unavailable, and this method
        // then returns null.
        return createAndReturn(context.getExternalFilesDir(CACHE_FOLDER_NAME));
    }

    public static File getInternalFolder(Context context) {
        return createAndReturn(context.getFilesDir(), CACHE_FOLDER_NAME);
    }

    public static File getExternalCacheDir(Context context) {
        return createAndReturn(context.getExternalCacheDir(), CACHE_FOLDER_NAME);
    }

    public static File getInternalCacheDir(Context context) {
        return createAndReturn(context.getCacheDir(), CACHE_FOLDER_NAME);
    }

    /**
     * The parent must already exist as a directory because the helper uses mkdir, which creates
     * only the last path level.
     */
    public static File createAndReturn(File parentFolder, String folderName) {
        File target = null;
        if (parentFolder != null && parentFolder.exists() && parentFolder.isDirectory()) {
            target = createAndReturn(new File(parentFolder, folderName));
        }
        return target;
    }

    private static File createAndReturn(File file) {
        File res = null;
        if (file == null) {
            // result stays null
        } else if (!file.exists()) {
            if (file.mkdir()) {
                res = file;
            }
        } else if(file.exists() && !file.isDirectory()) {
            // exists but is not a folder, result stays null
        } else {
            res = file;
        }
        return res;
    }

    /**
     * An existing .nomedia file makes createNewFile return false, which is ignored like any error.
     */
    public static void createNoMediaFile(File targetFolder) {
        if (targetFolder != null) {
            try {
                // on success it returns true
                new File(targetFolder, NO_MEDIA).createNewFile();
            } catch (Exception e) { /* ignore any errors while creating the file */ }
        }
    }

    public static File getFileCacheDir(Context context) {
        // Fallback order is external files, internal files, external cache, then internal cache;
        // the result is null only when all four fail.
        File target = getExternalFolder(context);

        if (target == null) {
            target = getInternalFolder(context);
        }
        if (target == null) {
            target = getExternalCacheDir(context);
        }
        if (target == null) {
            target = getInternalCacheDir(context);
        }
        return target;
    }
}
