/*
 * Resolves on-device folders for cached files and creates them when absent. getCacheDirectory
 * tries four bases in a fixed order: the app's external files area, internal files, external cache
 * and internal cache, each with a "file_cache" child. It returns the first that resolves to a
 * usable directory, or null. The per-media folders hang below that result through
 * getChildDirectory, which yields null whenever its parent is missing, so a null base passes down
 * as null instead of throwing.
 */
package com.path.common.cache;

import android.content.Context;

import java.io.File;

public class CacheFolders {
    public static File externalFilesCache(Context context) {
        return ensureDirectory(context.getExternalFilesDir("file_cache"));
    }

    public static File internalFilesCache(Context context) {
        return getChildDirectory(context.getFilesDir(), "file_cache");
    }

    public static File externalCacheDirectory(Context context) {
        return getChildDirectory(context.getExternalCacheDir(), "file_cache");
    }

    public static File internalCacheDirectory(Context context) {
        return getChildDirectory(context.getCacheDir(), "file_cache");
    }

    public static File getChildDirectory(File parent, String childName) {
        if (parent != null && parent.exists() && parent.isDirectory())
            return ensureDirectory(new File(parent, childName));
        else
            return null;
    }

    /**
     * Media caches are folders of their own inside the cache directory; null when there is none.
     */
    public static File getImageCacheFolder(Context context) {
        return getChildDirectory(getCacheDirectory(context), "images");
    }

    public static File getVideoCacheFolder(Context context) {
        return getChildDirectory(getCacheDirectory(context), "videos");
    }

    public static File getAudioCacheFolder(Context context) {
        return getChildDirectory(getCacheDirectory(context), "audio");
    }

    /**
     * Creates the folder with any missing parents.
     */
    public static void ensureExists(File folder) {
        if (!folder.isDirectory()) {
            folder.mkdirs();
        }
    }

    /**
     * Returns null for a null path, for a failed mkdir, or for a path that already exists as a
     * non-directory. mkdir creates only the last level, so the parent must already exist.
     */
    private static File ensureDirectory(File directory) {
        if (directory == null)
            return null;

        if (!directory.exists()) {
            if (!directory.mkdir())
                return null;
        } else if (directory.exists() && !directory.isDirectory()) {
            return null;
        }

        return directory;
    }

    /**
     * The ".nomedia" marker tells Android's media scanner to skip this folder. A failure to create
     * it is ignored.
     */
    public static void createNoMediaFile(File dir) {
        if (dir == null) return;
        try {
            new File(dir, ".nomedia").createNewFile();
        } catch (Exception e) {
        }
    }

    public static File getCacheDirectory(Context context) {
        File result = externalFilesCache(context);
        if (result != null) return result;

        result = internalFilesCache(context);
        if (result != null) return result;

        result = externalCacheDirectory(context);
        if (result != null) return result;

        result = internalCacheDirectory(context);
        if (result != null) return result;

        return null;
    }
}
