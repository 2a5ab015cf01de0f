/*
 * Writes the given files into one zip archive at out, each as an entry named by its bare file name
 * with no folder path.
 */
package com.path.base.util;

import com.path.common.util.FileUtils2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {
    /**
     * Errors are printed and rethrown unchecked, so the caller can tell a partial archive from a
     * complete one.
     */
    public static void zipFiles(File out, File... files) {
        FileOutputStream dest = null;
        ZipOutputStream zout = null;
        try {
            dest = new FileOutputStream(out);
            zout = new ZipOutputStream(new BufferedOutputStream(dest));
            for (File f : files) {
                FileInputStream in = null;
                try {
                    in = new FileInputStream(f);
                    // Entries use only the file name, so two inputs with the same name in
                    // different folders make putNextEntry throw a ZipException, which aborts the
                    // archive.
                    zout.putNextEntry(new ZipEntry(f.getName()));
                    FileUtils2.copyStream(in, zout);
                } finally {
                    FileUtils2.closeQuietly(in);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            // Closing zout writes the zip central directory, without which the archive cannot be
            // read, and it also closes dest.
            FileUtils2.closeQuietly(zout);
            FileUtils2.closeQuietly(dest);
        }
    }
}
