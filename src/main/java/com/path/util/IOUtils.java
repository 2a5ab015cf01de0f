package com.path.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import com.path.base.util.ContentUriUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import roboguice.util.Ln;

/**
 * Stream, file and storage helpers.
 */
public class IOUtils {
    private static final int BUFFER_SIZE = 8192;

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            Ln.w(e, "could not close stream");
        }
    }

    /**
     * Copies the whole input to the output and returns the number of bytes copied. Neither stream
     * is closed.
     */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        long total = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            total += read;
        }
        out.flush();
        return total;
    }

    /**
     * The file's text (UTF-8).
     */
    public static String readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return new String(readBytes(in), "UTF-8");
        } finally {
            closeQuietly(in);
        }
    }

    public static String readRawResource(Context context, int resId) throws IOException {
        return new String(readRawResourceBytes(context, resId), "UTF-8");
    }

    /**
     * The raw resource as text.
     */
    public static String readResource(Context context, int resId) throws IOException {
        return readRawResource(context, resId);
    }

    private static byte[] readRawResourceBytes(Context context, int resId) throws IOException {
        InputStream in = context.getResources().openRawResource(resId);
        try {
            return readBytes(in);
        } finally {
            closeQuietly(in);
        }
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    /**
     * Deletes a file or a folder with all it holds; true when nothing is left.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * Copies what the uri points at into the file at target and returns the target's path.
     */
    public static String copyToFile(Context context, Uri uri, String target) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException("cannot open " + uri);
        }
        File targetFile = new File(target);
        OutputStream out = null;
        try {
            out = new FileOutputStream(targetFile);
            copy(in, out);
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
        return targetFile.getAbsolutePath();
    }

    /**
     * Compares two files byte by byte, reading bufferSize bytes at a time; a file that cannot be
     * read equals nothing.
     */
    public static boolean contentEquals(File one, File two, int bufferSize) {
        if (one.length() != two.length()) {
            return false;
        }
        InputStream in1 = null;
        InputStream in2 = null;
        try {
            in1 = new BufferedInputStream(new FileInputStream(one), bufferSize);
            in2 = new BufferedInputStream(new FileInputStream(two), bufferSize);
            int b;
            while ((b = in1.read()) != -1) {
                if (b != in2.read()) {
                    return false;
                }
            }
            return in2.read() == -1;
        } catch (IOException e) {
            Ln.w(e, "could not compare %s and %s", one, two);
            return false;
        } finally {
            closeQuietly(in1);
            closeQuietly(in2);
        }
    }

    /**
     * Free bytes on the external storage; 0 when it is not mounted.
     */
    public static long availableExternalSpace() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 0;
        }
        return availableSpace(Environment.getExternalStorageDirectory());
    }

    public static long availableInternalSpace() {
        return availableSpace(Environment.getDataDirectory());
    }

    private static long availableSpace(File path) {
        StatFs stat = new StatFs(path.getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    /**
     * Free external storage in megabytes.
     */
    public static float getExternalStorageFreeSpace() {
        return availableExternalSpace() / (1024f * 1024f);
    }

    /**
     * Free internal storage in megabytes.
     */
    public static float getInternalStorageFreeSpace() {
        return availableInternalSpace() / (1024f * 1024f);
    }

    /**
     * Free share of the internal storage, 0 to 100.
     */
    public static float getFreeSpacePercent() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long total = stat.getBlockCountLong();
        return total == 0 ? 0 : 100f * stat.getAvailableBlocksLong() / total;
    }

    public static void cleanUp(SafeFile safeFile) {
        if (safeFile != null) {
            safeFile.release();
        }
    }

    /**
     * A local file for a uri. A file that cannot be read in place (content from another app) is
     * copied into a temporary file, which release() deletes.
     */
    public static class SafeFile {
        public final Uri uri;
        public File file;
        public boolean isTemporary;

        public SafeFile(Uri uri) {
            this.uri = uri;
        }

        /**
         * Finds the file the uri names, without copying; false when there is none.
         */
        public boolean resolve(Context context) {
            try {
                file = ContentUriUtils.getFileFromUri(context.getContentResolver(), uri);
                return file.canRead();
            } catch (Exception e) {
                Ln.d("no local file for %s", uri);
                file = null;
                return false;
            }
        }

        public boolean exists(Context context) {
            return resolve(context) && file.exists();
        }

        /**
         * Makes file a readable local file, copying the uri's content when it has none.
         */
        public boolean makeSafe(Context context) {
            if (resolve(context)) {
                return true;
            }
            try {
                File temp = File.createTempFile("safe", null, context.getCacheDir());
                copyToFile(context, uri, temp.getAbsolutePath());
                file = temp;
                isTemporary = true;
                return true;
            } catch (Exception e) {
                Ln.e(e, "could not copy %s to a local file", uri);
                return false;
            }
        }

        public void release() {
            if (isTemporary && file != null) {
                file.delete();
            }
            isTemporary = false;
        }
    }
}
