/*
 * Keeps a snapshot of one cursor row as a map from column name to string. Its typed getters fall
 * back to defaults for MIME type, duration and size.
 */
package com.path.base.util;

import android.database.Cursor;
import android.provider.MediaStore;

import java.util.HashMap;
import java.util.Map;

public class CursorRow {
  Map<String, String> values;

  public CursorRow(Cursor c) {
    final int numColumns = c.getColumnCount();
    values = new HashMap<String, String>(numColumns);
    for(int i = 0; i < numColumns; i++) {
      try {
        // A column whose value cannot be read as a string is left out, so its getter returns the
        // default.
        values.put(c.getColumnName(i), c.getString(i));
      } catch(Throwable swallow) {
        // all values don't have to exist.
      }
    }
  }

  public String getMimeType() {
    return getStringOrDefault(MediaStore.MediaColumns.MIME_TYPE, null);
  }

  public long getDuration() {
    return getLongOrDefault(MediaStore.Video.Media.DURATION, -1);
  }

  public long getSize() {
    return getLongOrDefault(MediaStore.MediaColumns.SIZE, -1);
  }

  /**
   * A missing or unparsable value, including a stored null, gives the default. For example, "5000"
   * returns 5000, while "abc" makes getDuration return -1.
   */
  private long getLongOrDefault(String key, long defaultValue) {
    if(!values.containsKey(key)) return defaultValue;
    try {
      return Long.parseLong(values.get(key));
    } catch(Throwable swallow) {
      // return default value
    }
    return defaultValue;
  }

  public String getStringOrDefault(String key, String defaultValue) {
    if(!values.containsKey(key)) return defaultValue;
    return values.get(key);
  }
}
