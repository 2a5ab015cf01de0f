/*
 * Moves bytes between streams, content URIs and files, compares file prefixes, and reports free
 * space in the app's cache directories. copyStream is the shared copy loop: the URI copy helpers
 * and readStringFromFile all send their data through it and close their own streams with
 * closeQuietly in finally blocks. Temporary copies made by copyUriToTempFile are owned by the
 * caller; releaseLocalFile deletes them through LocalFile when they were marked temporary.
 * Free-space values are reported in megabytes as floats, and getInternalFreeBytes converts them
 * back to bytes.
 */
package com.path.common.util;

import android.content.Context;
import android.net.Uri;
import android.os.StatFs;

import com.path.base.App;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils2 {

    public static long copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[8192];
        int bytesRead;
        long bytesCopied = 0;
        // Copies in 8 KB chunks until read returns -1. It neither flushes nor closes either
        // stream; the caller owns both.
        while (-1 != (bytesRead = inputStream.read(buffer))) {
            outputStream.write(buffer, 0, bytesRead);
            long oldCount = bytesCopied;
            bytesCopied += bytesRead;
            // Logs each time the running total crosses a multiple of 100000 bytes. Going from
            // 98304 to 106496 crosses 100000 and logs once.
            if (oldCount/100000 != bytesCopied/100000) {
                Logger.debug("Copied approx 100KB...");
            }
        }

        Logger.debug("Done copying %d bytes", bytesCopied);

        return bytesCopied;
    }

    public static String copyUriToPath(Context context, Uri uri, String outputFileName) {
        InputStream inputStream = null;
        BufferedOutputStream outputStream = null;

        File outFile = null;
        try {
            long bytesCopied = 0;
            inputStream = context.getContentResolver().openInputStream(uri);
            outFile = new File(outputFileName);
            outputStream = new BufferedOutputStream(new FileOutputStream(outFile), 8 * 1024);
            bytesCopied = copyStream(inputStream, outputStream);
            outputStream.flush();

            // A source that yields no bytes is reported as null, the same as a failure, so callers
            // cannot tell an empty source from an error.
            return bytesCopied > 0 ? outFile.getAbsolutePath() : null;
        } catch (Exception ex) {
            Logger.error(ex, "error while copying uri to local dir");
            return null;
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
    }

    public static File copyUriToTempFile(Context context, Uri originalUri) throws IOException {

        InputStream inputStream = null;
        BufferedOutputStream outputStream = null;

        File outFile = null;
        try {
            inputStream = context.getContentResolver().openInputStream(originalUri);
            // The temp file is created in the app's private files directory, with a "copy" prefix
            // and the default suffix; deleting it is the caller's job.
            outFile = File.createTempFile("copy", null, context.getFilesDir());
            outputStream = new BufferedOutputStream(new FileOutputStream(outFile), 8 * 1024);
            copyStream(inputStream, outputStream);
            // Flushing before returning makes sure the buffered bytes reach the file; the finally
            // block then closes both streams.
            outputStream.flush();
            return outFile;
        } catch (Exception ex) {
            throw new IOException("Reading original file failed. URI = " + originalUri);
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ex) {
                Logger.error(ex, "Error closing %s", closeable.getClass().getSimpleName());
            }
        }
    }

    /**
     * The whole file read as UTF-8 text.
     */
    public static String readStringFromFile(File file) throws IOException {
        FileInputStream input = new FileInputStream(file);
        try {
            // The buffer is sized from the file length, so a typical file fills it without
            // growing; the text is decoded once at the end.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream((int) file.length());
            copyStream(input, bytes);
            return bytes.toString("UTF-8");
        } finally {
            closeQuietly(input);
        }
    }

    public static boolean filesMatchPrefix(File originalFile, File targetFile, int bytesToMatch) {
        BufferedInputStream bis1 = null;
        BufferedInputStream bis2 = null;

        try {
            bis1 = new BufferedInputStream(new FileInputStream(originalFile));
            bis2 = new BufferedInputStream(new FileInputStream(targetFile));

            int b1, b2;

            // Compares byte by byte, up to bytesToMatch bytes. Both files ending together counts
            // as a match, one ending first does not. For files "abc" and "abd", a length of 2
            // gives true and 3 gives false. A length of zero or less returns true without reading.
            for (int i = 0; i < bytesToMatch; i++) {
                b1 = bis1.read();
                b2 = bis2.read();

                if (b1 == -1 && b2 == -1) {
                    return true;
                } else if (b1 == -1 || b2 == -1) {
                    return false;
                } else if (b1 != b2) {
                    return false;
                }
            }
        } catch (FileNotFoundException e) {
            return false;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(bis1);
            closeQuietly(bis2);
        }

        return true;
    }

    public static void deleteQuietly(final File target) {
        try {
            target.delete();
        } catch (Throwable e) {
            // ignored
        }
    }

    public static void releaseLocalFile(LocalFile localFile) {
        if (localFile == null) {
            return;
        }

        localFile.deleteIfTemporary();
    }

    private static float getFreeSpaceMb(File dir) {
        if (dir != null && dir.exists()) {
            StatFs fsInfo = new StatFs(dir.getPath());
            // The long cast makes the multiplication 64-bit, so 4096-byte blocks times 1,000,000
            // blocks (about 4.1 GB) do not wrap past the int range. Dividing by 1048576 gives
            // megabytes.
            return (fsInfo.getBlockSize() * (long) fsInfo.getAvailableBlocks()) / 1048576f;
        }

        // A missing or absent directory reports 0 MB free.
        return 0f;
    }

    /**
     * Room the camera needs in a cache for its working files: the raw, rotated and cropped photo
     * bytes and the filter state, a few full-size images at most.
     */
    private static final long REQUIRED_FREE_BYTES = 20L * 1048576;

    public static long getInternalFreeBytes() {
        // Converts the cache directory's megabyte figure back to bytes, for comparison with
        // getRequiredFreeBytes.
        return (long) (getCacheFreeSpace() * 1048576);
    }

    public static long getRequiredFreeBytes() {
        return REQUIRED_FREE_BYTES;
    }

    public static float getCacheFreeSpace() {
        return getCacheFreeSpace(App.getAppContext().getApplicationContext());
    }

    public static float getCacheFreeSpace(Context context) {
        return getFreeSpaceMb(context.getCacheDir());
    }

    public static float getExternalCacheFreeSpace() {
        return getExternalCacheFreeSpace(App.getAppContext().getApplicationContext());
    }

    /**
     * getExternalCacheDir can return null, for example when external storage is unavailable;
     * getFreeSpaceMb then reports 0.
     */
    public static float getExternalCacheFreeSpace(Context context) {
        return getFreeSpaceMb(context.getExternalCacheDir());
    }
}
