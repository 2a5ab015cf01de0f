/*
 * Turns content and file URIs into local files, checks whether a URI can be opened, and reads a
 * URI's media metadata into a CursorRow. getFileFromUri either returns an existing file or throws.
 * queryMediaMetadata and getMimeType return null on any failure. canOpenUri logs and reports a
 * failure, then returns false.
 */
package com.path.base.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.path.common.util.bugs.ErrorReporting;
import com.path.common.util.FileUtils2;
import com.path.common.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Locale;

public class ContentUriUtils {
  public static File getFileFromUri(ContentResolver cr, Uri inputUri) throws FileNotFoundException {
    File fileDescriptor = null;
    // Any scheme that contains "file" after lowercasing is used directly as a path. Every other
    // scheme goes through a MediaStore DATA query.
    if (inputUri.getScheme().toLowerCase(Locale.getDefault()).contains("file")) {
      File test = new File(inputUri.getPath());
      if (test.exists()) {
        fileDescriptor = test;
      }
    } else {
      Cursor cursor = cr.query(inputUri, new String[]{ MediaStore.Images.ImageColumns.DATA }, null, null, null);
      if (cursor != null) {
        try {
          // Only the first row's path is used, and it must name a file that exists on disk.
          if (cursor.moveToFirst() && cursor.getString(0) != null) {
            File test = new File(cursor.getString(0));
            if (test.exists()) {
              fileDescriptor = test;
            }
          }
        } finally {
          cursor.close();
        }
      }
    }
    // Both branches leave fileDescriptor null when no existing file is found, so this is the
    // single failure exit.
    if(null == fileDescriptor)
      throw new FileNotFoundException("File does not seem to exist: " + inputUri);

    return fileDescriptor;
  }

  public static boolean canOpenUri(ContentResolver cr, Uri uri) {
    InputStream stream = null;
    try {
      stream = cr.openInputStream(uri);
      return true;
    } catch (Exception e) {
      String message = "Unable to open URI " + uri;
      Logger.debug(e, message);
      ErrorReporting.report(message, e);
    } finally {
      FileUtils2.closeQuietly(stream);
    }
    return false;
  }

  public static String getMimeType(Context context, Uri uri) {
    CursorRow row = queryMediaMetadata(context, uri);
    if(row == null) return null;
    return row.getMimeType();
  }

  /**
   * Queries every column through a null projection and copies the current row into a CursorRow
   * before the finally block closes the cursor. A null cursor or any error falls through to null.
   */
  public static CursorRow queryMediaMetadata(Context context, Uri uri) {
    Cursor c = null;
    try {
      c = context.getContentResolver().query(
          uri,
          null,
          null,
          null,
          null);
      c.moveToNext();
      return new CursorRow(c);
    } catch(Throwable swallow) {
      // catch error and return null;
    } finally {
      try {
        if(c != null) c.close();
      } catch (Throwable ignored) {
      }
    }
    return null;
  }
}
