package com.path.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {
    private static final int BUFFER_SIZE = 8 * 1024;

    /**
     * Each file is stored flat under its bare name. Two files with the same name make putNextEntry
     * throw a duplicate-entry ZipException. Errors are printed and rethrown unchecked, so the caller
     * can tell a partial zip from a complete one.
     */
    public static void zip(File resultFile, File... entries) {
        FileOutputStream fileOutputStream = null;
        ZipOutputStream zipOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(resultFile);
            zipOutputStream = new ZipOutputStream(new BufferedOutputStream(fileOutputStream));

            for (File file : entries) {
                FileInputStream fileInputStream = null;
                try {
                    fileInputStream = new FileInputStream(file);

                    ZipEntry zipEntry = new ZipEntry(file.getName());
                    zipOutputStream.putNextEntry(zipEntry);
                    IOUtils.copy(fileInputStream, zipOutputStream);
                } finally {
                    IOUtils.closeQuietly(fileInputStream);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        } finally {
            // Closing the zip stream finishes the archive and must happen before the file stream
            // closes.
            IOUtils.closeQuietly(zipOutputStream);
            IOUtils.closeQuietly(fileOutputStream);
        }
    }
}
