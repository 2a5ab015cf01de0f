/*
 * Launches external apps on behalf of an Activity: the phone dialer for a number, or a map viewer
 * for a geo: URI built from coordinates, a search query, a label and a zoom level. Each map
 * overload converts its arguments and funnels into the String-based openMap, which calls
 * buildMapUri. When no app can handle the intent, an error dialog with a do-nothing OK button is
 * shown instead of letting ActivityNotFoundException escape. A lazily computed flag records
 * whether a maps class can be loaded.
 */
package com.path.base.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.path.R;
import com.path.base.dialogs.SafeDialog;

import com.path.common.util.Logger;

public class GoogleAppHelper {
    /**
     * Null until hasMapsLibrary first runs, then caches that result for later calls.
     */
    private static Boolean hasMapsApi;

    public static final Integer defaultZoom = 19;

    private GoogleAppHelper() {
    }

    public static void dialPhoneNumber(Activity activity, String phoneNumber) {
        //Strip out all characters except digits and the plus sign
        phoneNumber = phoneNumber.replaceAll("[^0-9+]", "");
        Logger.info("Normalized phone number = " + phoneNumber);
        try {
            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
        } catch (ActivityNotFoundException e) {
            SafeDialog.show(new AlertDialog.Builder(activity)
                    .setTitle(R.string.error_title)
                    .setMessage(R.string.no_dialer_found)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    })
                    .create());
        }
    }

    public static void openMap(Activity activity, Float latitude, Float longitude, String query, String label) {
        openMap(activity, latitude, longitude, query, label, defaultZoom);
    }

    public static void openMap(Activity activity, String address, Integer zoom) {
        // Passes "0","0" as coordinates, so the geo: URI starts with 0,0 and the address travels
        // only in the q parameter.
        openMap(activity, "0", "0", address, null, zoom);
    }

    public static void openMap(Activity activity, Float latitude, Float longitude, String query, String label, Integer zoom) {
        openMap(activity, Float.toString(latitude), Float.toString(longitude), query, label, zoom);
    }

    public static void openMap(Activity activity, String latitude, String longitude, String query, String label, Integer zoom) {
        Uri uri = buildMapUri(latitude, longitude, query, label, zoom);
        if (uri == null) {
            return;
        }

        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            SafeDialog.show(new AlertDialog.Builder(activity)
                    .setTitle(R.string.error_title)
                    .setMessage(R.string.no_maps_found)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    })
                    .create());
        }
    }

    /**
     * The q value depends on which inputs are present. With a query it is the query, plus "
     * (label)" when a label exists. Without a query it is "lat,lon", plus "(label)" with no space.
     * Whitespace such as tabs or newlines becomes plain spaces. A null zoom falls back to
     * defaultZoom.
     */
    public static Uri buildMapUri(String latitude, String longitude, String query, String label, Integer zoom) {
        Uri.Builder output = Uri.EMPTY.buildUpon();
        String coordinates = latitude + "," + longitude;

        if (query != null) {
            String place = query.replaceAll("\\s", " ");
            if (label != null) {
                String friendlyName = label.replaceAll("\\s", " ");

                output = output.appendQueryParameter("q", place + " (" + friendlyName + ")");
            } else {
                output = output.appendQueryParameter("q", place);
            }
        } else {
            if (label != null) {
                String place = "(" + label.replaceAll("\\s", " ") + ")";
                // E.g. "37.7", "-122.4" and label "Home" give q = "37.7,-122.4(Home)" before
                // encoding.
                output = output.appendQueryParameter("q", coordinates+place);
            } else {
                output = output.appendQueryParameter("q", coordinates);
            }
        }

        if (zoom != null) {
            output = output.appendQueryParameter("z", zoom.toString());
        } else {
            output = output.appendQueryParameter("z", defaultZoom.toString());
        }

        // The builder holds only query parameters, so its string is the "?q=…&z=…" part, appended
        // after the scheme and coordinates.
        String mapURI = "geo:" + coordinates + output.build().toString();
        Logger.info("Map URI = " + mapURI);
        return Uri.parse(mapURI);
    }

    public static boolean hasMapsLibrary() {
        if(hasMapsApi == null){
            try {
                // Loading the class by name tests for the library without a compile-time
                // dependency on it. Catching Throwable also covers loading errors, which are
                // Errors, not Exceptions.
                Class.forName("com.google.android.maps.MapView");
                hasMapsApi = true;
            } catch (Throwable e) {
                hasMapsApi = false;
            }
        }

        return hasMapsApi;
    }
}
