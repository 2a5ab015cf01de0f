package com.path.base.util;

import android.content.pm.PackageManager;

public class SmsUtils {
  // Separator between SMS recipients; Samsung and Sony devices use a comma.
  public static String listSeparator;
  static {
    // Decided once, at class load, from the device manufacturer. SMS recipients are joined with
    // this separator.
    if(DeviceUtils.isManufacturer("samsung") || DeviceUtils.isManufacturer("sony")) { listSeparator = ",";
    } else { listSeparator = ";";
    }
  }

  public static boolean hasTelephonyFeature() {
    return DeviceUtils.hasSystemFeature2(PackageManager.FEATURE_TELEPHONY);
  }
}
