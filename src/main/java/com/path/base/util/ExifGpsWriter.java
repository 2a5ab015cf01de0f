/*
 * Writes four GPS EXIF tags from its public string fields into an image file, and does nothing
 * unless all four are set.
 */
package com.path.base.util;

import android.media.ExifInterface;
import android.text.TextUtils;

import com.path.common.util.Logger;

import java.io.IOException;

public class ExifGpsWriter {
  public String latitude;
  public String latitudeRef;
  public String longitude;
  public String longitudeRef;
  public int index;
  public int orientation;

  public void writeGpsAttributes(final String filePath) {

    // A null or empty value in any of the four fields skips the whole write.
    if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(latitudeRef) ||
        TextUtils.isEmpty(longitude) || TextUtils.isEmpty(longitudeRef)) {
      return;
    }
    try {
      ExifInterface exif = new ExifInterface(filePath);
      exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, latitude);
      exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latitudeRef);
      exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, longitude);
      exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, longitudeRef);
      // The tags are stored in the file only by this save. An IOException from opening or saving
      // is logged and swallowed.
      exif.saveAttributes();
    } catch (IOException e) {
      Logger.debug(e);
    }
  }
}
