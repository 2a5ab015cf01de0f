/*
 * Builds signed static map URLs for workout locations by passing the geo point and the
 * WORKOUT_MOMENT channel to the base helper's addStyles.
 */
package com.path.util;

import android.net.Uri;
import android.view.WindowManager;

import com.path.base.util.BaseGoogleMapHelper;
import com.path.common.util.Ln;
import com.path.server.path.model2.Workout;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class KirbyGoogleMapHelper extends BaseGoogleMapHelper {

    @Inject
    public KirbyGoogleMapHelper(WindowManager windowManager) {
        super(windowManager);
    }

    /**
     * Passes the y before the x, so y is taken as latitude and x as longitude.
     */
    public String getWorkoutMapUrl(int width, int height, Workout.GeoPoint place, int zoom) {
        Uri.Builder uriBuilder = addStyles(width, height, place.getGeoY(), place.getGeoX(), zoom, false, BaseGoogleMapHelper.Channel.WORKOUT_MOMENT);
        // The URL is signed only after the builder has all its parameters, because signing works
        // on the finished Uri.
        String encodedUrl = signUrl(uriBuilder.build()).toString();
        Ln.d("Workout map URL = %s", encodedUrl);
        return encodedUrl;
    }
}
