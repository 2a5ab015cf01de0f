package com.path.base.util;

import android.net.Uri;
import android.view.WindowManager;

import com.path.base.App;
import com.path.common.util.Logger;
import com.path.common.util.UrlSigner;
import com.path.common.util.bugs.ErrorReporting;
import com.path.common.util.encoding.Base64Util;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class BaseGoogleMapHelper {
    protected static final Uri staticMapUri = Uri.parse("http://maps.googleapis.com/maps/api/staticmap?maptype=roadmap&sensor=true");
    protected static final byte[] signingKey = Base64Util.decode("YOUR_URL_SIGNING_KEY");
    protected static int noValue = -1;
    protected final WindowManager windowManager;

    @Inject
    public BaseGoogleMapHelper(WindowManager windowManager) {
        super();
        this.windowManager = windowManager;
    }

    public enum Channel {
        WORKOUT_MOMENT("android-workout_moment"),
        MESSAGE_PLACE("android-message_place"),
        MESSAGE_LOCATION("android-message_location"),
        MESSAGE_LOCATION_NOTIFICATION("android-place_notification"),
        WATCH("android-watch"),
        MESSAGE_UNKNOWN("android-unknown");

        String trackingVal;
        private Channel(String trackingVal) {
            this.trackingVal = trackingVal;
        }
    }

    protected Uri.Builder addStyles(int displayWidth, int displayHeight, double latitude, double longitude, int mapZoom, boolean addMarker, Channel channel) {
        return buildCoordinateUrl(displayWidth, displayHeight, latitude, longitude, mapZoom, addMarker, channel)
                .appendQueryParameter("styles", "feature:administrative|element:labels|visibility:off")
                .appendQueryParameter("styles", "feature:poi|element:labels|visibility:simplified")
                .appendQueryParameter("styles", "feature:transit|element:labels|visibility:off")
                .appendQueryParameter("styles", "feature:road.highway|element:labels|visibility:off")
                .appendQueryParameter("styles", "feature:all|element:labels|lightness:50");
    }

    protected Uri.Builder buildCoordinateUrl(int displayWidth, int displayHeight, double latitude, double longitude, int mapZoom, boolean addMarker, Channel channel) {
        return buildUrlWithDensity(displayWidth, displayHeight, Double.toString(latitude) + "," + Double.toString(longitude), mapZoom, addMarker, channel);
    }

    protected Uri.Builder buildUrlWithDensity(int displayWidth, int displayHeight, String center, int mapZoom, boolean addMarker, Channel channel) {
        return buildStaticMapUrl(displayWidth, displayHeight, center, mapZoom, DisplayUtil.isHighDensity(App.getContext()), addMarker, channel);
    }

    public Uri.Builder buildStaticMapUrl(int displayWidth, int displayHeight, String center, int mapZoom, boolean useHighRes, boolean addMarker, Channel channel) {
        // At scale 2 the image is requested at half the pixel size and one zoom level lower, so
        // the returned bitmap covers the same area at the display's size. For example, 640x400 at
        // zoom 15 becomes size=320x200, zoom=14, scale=2.
        int scale = (useHighRes) ? 2 : 1;
        int zoom = (scale == 2)?mapZoom-1:mapZoom;
        // Keeps zoom from going below 0 when mapZoom is 0 and scale is 2.
        zoom = Math.max(zoom, 0);

        int urlWidth = Math.round((float) displayWidth / scale);
        int urlHeight = Math.round((float) displayHeight / scale);

        Uri.Builder builder = staticMapUri.buildUpon();
        builder.appendQueryParameter("size", Integer.toString(urlWidth) + "x" +  Integer.toString(urlHeight));
        if (center != null) {
            builder.appendQueryParameter("center", center);
        }

        // The check is on mapZoom, not the adjusted zoom, so a negative mapZoom (noValue is -1)
        // leaves zoom out of the URL.
        if (mapZoom > -1) {
            builder.appendQueryParameter("zoom", Integer.toString(zoom));
        }

        builder.appendQueryParameter("channel", channel.trackingVal);
        builder.appendQueryParameter("scale", Integer.toString(scale));

        // A marker needs a center to point at, so without one no marker is added even if addMarker
        // is set.
        if (addMarker && center != null) {
            builder.appendQueryParameter("markers", "color:red|" + center);
        }
        return builder;
    }

    /**
     * Maps longitude to an X pixel on a world map whose half-width is 268435456 (2^28) pixels;
     * longitude 0 gives 268435456 and 180 gives 536870912.
     */
    public long longitudeToPixelX(double longitude) {
        long offset = 268435456;
        double radius = offset / Math.PI;
        return Math.round(offset + radius * longitude * Math.PI / 180);
    }

    /**
     * Mercator projection of latitude onto the same 2^28 half-height grid; latitude 0 gives
     * 268435456, and Y decreases toward the north.
     */
    public long latitudeToPixelY(double latitude) {
        long offset = 268435456;
        double radius = offset / Math.PI;
        return Math.round(offset - radius *
                Math.log((1 + Math.sin(latitude * Math.PI / 180)) /
                        (1 - Math.sin(latitude * Math.PI / 180))) / 2);
    }

    protected Uri signUrl(Uri url) {
        try {
            // The client parameter goes in before signing, because the signature covers the
            // encoded path and query as they stand without the signature itself.
            Uri.Builder urlBuilder = url.buildUpon()
                    .appendQueryParameter("client", "YOUR_CLIENT_ID");
            Uri unsignedUrl = urlBuilder.build();
            urlBuilder.appendQueryParameter("signature",
                    UrlSigner.sign(unsignedUrl.getEncodedPath() + "?" + unsignedUrl.getEncodedQuery(),
                            signingKey));
            url = urlBuilder.build();
        } catch (Throwable t) {
            String msg = "Unable to add signature to map URL. Falling back to non-signed map URL. Map URL = " + url;
            Logger.error(t, msg);
            ErrorReporting.report(msg, t);
        }
        return url;
    }

}
