/*
 * Turns a Uri into a readable File. It tries the URI's encoded path first, then the whole URI
 * string as a path, and if both fail it copies the content into a temp file. isTemporary records
 * whether the file is such a copy, so deleteIfTemporary removes copies and never files that
 * existed beforehand.
 */
package com.path.common.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

public class LocalFile {
    public File file;
    public boolean isTemporary = false;
    Uri uri;

    public LocalFile(Uri uri) {
        this.uri = uri;
    }

    public boolean resolve(Context context) {
        // Once file is set, resolve returns true without checking again.
        if (file == null) {
            file = new File(uri.getEncodedPath());
            if (!file.exists() || !file.canRead()) {
                file = null;
            } else {
                isTemporary = false;
            }
        }

        if (file == null) {
            try {
                file = new File(uri.toString());
                if (!file.exists() || !file.canRead()) {
                    file = null;
                } else {
                    isTemporary = false;
                }
            } catch (Throwable ex) {
                Logger.error(ex, "Unable to read file: %s", uri);
                file = null;
            }
        }

        if (file == null) {
            try {
                // The copy step goes through the content resolver, so it also handles URIs that
                // have no file path; only a failed copy makes resolve return false.
                file = FileUtils2.copyUriToTempFile(context, uri);
            } catch (IOException ex) {
                Logger.error(ex, "Failed to copy file to internal file directory: %s", uri);
                return false;
            }
            isTemporary = true;
        }

        return true;
    }

    public void deleteIfTemporary() {
        if (isTemporary && file != null) {
            file.delete();
        }
    }
}
