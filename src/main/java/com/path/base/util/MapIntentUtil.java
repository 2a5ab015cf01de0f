/*
 * Launches the dialer and map apps through implicit intents, and shows an error dialog when no
 * activity handles the intent. It also builds the geo URI used for maps. openMapWithFloats turns
 * the coordinates into strings and calls openMap, which gets its URI from buildMapUri.
 * isGoogleMapsAvailable keeps its answer in a static field shared by all callers.
 */
package com.path.base.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.path.R;
import com.path.base.App;
import com.path.base.dialog.DialogHelper;
import com.path.common.util.Logger;

public class MapIntentUtil {
  /**
   * Holds the cached Google Maps check, which is null until first checked. Only a true value is
   * reused, and false is worked out again on each call.
   */
  private static Boolean mapsAvailable = null;
  /**
   * This zoom level goes into the URI when the caller passes a null zoom.
   */
  public static final Integer defaultZoom = 19;
  
  public static void dialPhoneNumber(final Activity context, final String phoneNumber) {
    // Every character but digits and the plus sign is dropped, so "+1 (415) 555-0100" becomes
    // "+14155550100".
    final String normalizedPhone = phoneNumber.replaceAll("[^0-9+]", "");
    Logger.debug("Normalized phone number = " + normalizedPhone);
    try {
      context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + normalizedPhone)));
    } catch (ActivityNotFoundException e) {
      // When no app handles ACTION_DIAL, the user sees an error dialog whose OK button only closes
      // it.
      final AlertDialog alert = new AlertDialog.Builder(context)
              .setTitle(R.string.error_generic_title)
              .setMessage(R.string.error_no_phone_app)
              .setPositiveButton(R.string.dialog_ok, (dialog, which) -> MapIntentUtil.onPhoneDialogOk(dialog, which))
              .create();
      DialogHelper.showSafely(alert);
    }
  }

  private static void onPhoneDialogOk(DialogInterface dialog, int which) {
    // ignored
  }
  
  public static void openMapWithFloats(final Activity Activity, final Float lat, final Float lon, final String showName, final String fullAddress, final Integer zoom) {
    MapIntentUtil.openMap(Activity, Float.toString(lat), Float.toString(lon), showName, fullAddress, zoom);
  }
  
  public static void openMap(final Activity fragmentActivity, final String lat, final String lon, final String showName, final String fullAddress, final Integer zoom) {
    Uri geoUri = MapIntentUtil.buildMapUri(lat, lon, showName, fullAddress, zoom);
    
    if(geoUri == null) return;
    try {
      fragmentActivity.startActivity(new Intent(Intent.ACTION_VIEW, geoUri));
    } catch (ActivityNotFoundException e) {
      AlertDialog alert = new AlertDialog.Builder(fragmentActivity)
      .setTitle(R.string.error_generic_title)
      .setMessage(R.string.error_no_maps_app)
      .setPositiveButton(R.string.dialog_ok, (dialog, which) -> MapIntentUtil.onMapsDialogOk(dialog, which))
      .create();
      DialogHelper.showSafely(alert);
    }
  }

  private static void onMapsDialogOk(DialogInterface dialog, int which) {
    // ignored
  }
  
  /**
   * With showName, the query is the name followed by the address in parentheses. Without it, the
   * coordinates form the query, followed directly by the address in parentheses. For example, lat
   * "37.7", lon "-122.4", name "Cafe", address "1 Main St" and a null zoom give geo:37.7,-122.4
   * followed by the encoded query q=Cafe (1 Main St) and z=19.
   */
  public static Uri buildMapUri(final String lat, final String lon, final String showName, final String fullAddress, final Integer zoom) {
    Uri.Builder b = Uri.EMPTY.buildUpon();
    StringBuilder geoUri = new StringBuilder("geo:");
    
    String geoLoc = lat + "," + lon;
    
    if(showName != null) {
      // Each whitespace character, such as a newline or a tab, becomes one space, and runs of them
      // are not collapsed.
      String sanitizedName = showName.replaceAll("\\s", " ");
      if (fullAddress != null) { 
        String sanitizedAddress = fullAddress.replaceAll("\\s", " ");
        b.appendQueryParameter("q", sanitizedName + " (" + sanitizedAddress + ")");
      } else {
        b.appendQueryParameter("q", sanitizedName);
      }
    } else {
      if(fullAddress != null) {
        String sanitizedAddress = "(" + fullAddress.replaceAll("\\s", " ") + ")";
        b.appendQueryParameter("q", geoLoc + sanitizedAddress);
      } else {
        b.appendQueryParameter("q", geoLoc);
      }
    }

    if(zoom != null) {
      b.appendQueryParameter("z", zoom.toString());
    } else {
      b.appendQueryParameter("z", defaultZoom.toString());
    }
    // The builder started from an empty URI, so its string is just the encoded query part, which
    // is appended after the coordinates.
    geoUri.append(geoLoc).append(b.build().toString());
    
    Logger.debug("Map URI = " + geoUri);
    
    return Uri.parse(geoUri.toString());
  }

  /**
   * Returns true if Google Maps is installed on the user's device,
   * GL is supported and Google Play Services are available.
   */
  public static boolean isGoogleMapsAvailable() {
    // Only a cached true skips the check, so a device without Maps is probed again on every call.
    // getApplicationInfo throws when the Maps package is missing, and the catch turns that into
    // false.
    if (mapsAvailable == null || !mapsAvailable) {
      try {
        final Context context = App.getInstance();
        context.getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
        // Having Maps installed is not enough, because GL support and a successful Play Services
        // check are also required.
        mapsAvailable = CameraController.isGlSupported()
            && GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
      } catch (Throwable ignored) {
        mapsAvailable = false;
      }
    }
    return mapsAvailable;
  }
}
