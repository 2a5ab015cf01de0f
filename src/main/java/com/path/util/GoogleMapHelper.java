/*
 * Builds Google Static Maps request URLs for cities, places, workouts and chat locations, and
 * converts coordinates to Mercator pixel values. Every URL starts from STATIC_MAP_URI and passes
 * through createMapBuilder. On high-density screens createMapBuilder halves the requested pixel
 * size, lowers the zoom by one and asks for scale 2, so the service returns twice the halved size.
 * getLatLngBuilder turns a coordinate pair into the center text, and getStyledBuilder and
 * getChatMapUrl both add the same five label style rules. Instance methods read the width from the
 * injected WindowManager, while static methods take the width from the caller.
 */
package com.path.util;

import android.net.Uri;
import android.view.WindowManager;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.path.MyApplication;
import com.path.messagebase.payloads.MapPayload.Person;
import com.path.model.UserModel;
import com.path.server.path.model2.City;
import com.path.server.path.model2.FoursquarePlace;
import com.path.server.path.model2.User;
import com.path.server.path.model2.Workout;

import java.util.List;

import javax.annotation.Nullable;

import roboguice.util.Ln;

@Singleton
public class GoogleMapHelper {

    private static final int SCALE_SINGLE = 1;
    private static final int SCALE_DOUBLE = 2;


    /**
     * 128 * 2^21 = 268,435,456, so toMercatorX maps longitude 0 to this value and longitude 180 to
     * twice it, 536,870,912.
     */
    private static final double MERCATOR_CENTER = 128.0 * (1 << 21);
    /**
     * Pixels per radian: MERCATOR_CENTER / π ≈ 85,445,659, so multiplying by π radians (180°) adds
     * exactly MERCATOR_CENTER.
     */
    private static final double MERCATOR_SCALE = MERCATOR_CENTER / Math.PI;

    /**
     * Unscaled base size; getBaseSize doubles it to 60 on high-density screens.
     */
    private static final int BASE_SIZE = 30;
    public static final int DEFAULT_ZOOM = 15;

    /**
     * Filled by injection, so getCityMapUrl and the instance getPlaceMapUrl need an injected
     * instance; with the plain constructor this field stays null.
     */
    @Inject
    private WindowManager windowManager;

    /**
     * buildUpon keeps maptype and sensor, and every builder appends its own parameters after them.
     */
    private static final Uri STATIC_MAP_URI = Uri.parse("http://maps.google.com/maps/api/staticmap?maptype=roadmap&sensor=true");

    /**
     * -1 means not yet computed; getBaseSize fills it once and keeps it as long as the class is
     * loaded.
     */
    private static int cachedBaseSize = -1;

    public GoogleMapHelper() {
    }

    public String getCityMapUrl(City city, int height) {
        // The map width is the full display width in pixels; the height comes from the caller.
        int width = windowManager.getDefaultDisplay().getWidth();
        Ln.i("Display width = %d", width);
        // The center is sent as text, e.g. "Paris,Ile-de-France,France", so the service places it
        // by name; zoom 11 is used and no marker is added.
        String query = city.name +
                "," + city.province +
                "," + city.country;
        return createMapBuilder(width, height, query, 11, false).build().toString();
    }

    public static String getPlaceMapUrl(FoursquarePlace place, int width, int height, int zoomLevel) {
        return getLatLngBuilder(width, height, place.lat.floatValue(), place.lng.floatValue(),  zoomLevel, true).build().toString();
    }

    public String getPlaceMapUrl(FoursquarePlace place, int height) {
        int width = windowManager.getDefaultDisplay().getWidth();
        // Same as the static overload, but it uses the display width and DEFAULT_ZOOM 15; both
        // overloads mark the place.
        return getLatLngBuilder(width, height, place.lat.floatValue(), place.lng.floatValue(), DEFAULT_ZOOM, true).build().toString();
    }

    public static String getStaticMapUrl(int width, int height, double lat, double lng, int zoomLevel, boolean addMarker) {
        return  getLatLngBuilder(width, height, lat, lng, zoomLevel, addMarker).build().toString();
    }

    // For workout map
    public static String getWorkoutMapUrl(int width, int height, Workout.GeoPoint location, int zoomLevel) {
        // geoY is passed as latitude and geoX as longitude, and the styled map has no marker.
        String result = getStyledBuilder(width, height, location.getGeoY(), location.getGeoX(), zoomLevel, false).build().toString();
        Ln.d("Workout map URL = %s", result);
        return result;
    }

    // For chat content
    public static String getChatMapUrl(int width, int height, List<Person> people) {
        // A null center and zoom -1 make createMapBuilder omit both center and zoom, so the
        // request holds only size, scale, styles and markers.
        Uri.Builder builder = createMapBuilder(width, height, null, -1, false)
            .appendQueryParameter("style", "feature:administrative|element:labels|visibility:off")
            .appendQueryParameter("style", "feature:poi|element:labels|visibility:simplified")
            .appendQueryParameter("style", "feature:transit|element:labels|visibility:off")
            .appendQueryParameter("style", "feature:road.highway|element:labels|visibility:off")
            .appendQueryParameter("style", "feature:all|element:labels|lightness:50")
            ;

        final UserModel userModel = UserModel.getInstance();
        // A null or empty list yields a map with no markers.
        if (people != null && people.size() > 0) {
            for (Person person : people) {
                User user = userModel.getById(person.getPersonId());
                // The label is the uppercased first letter of the user's first name, or "?" when
                // UserModel has no such user.
                String initial = (user == null) ? "?" : user.getFirstName().substring(0, 1).toUpperCase();
                // appendQueryParameter adds a separate markers entry per person rather than
                // replacing the last one, e.g. markers=size:mid|color:red|label:A|37.7,-122.4.
                builder.appendQueryParameter("markers", "size:mid|color:red|label:" + initial + "|" + person.getLatitude() + "," + person.getLongitude());
            }
        }

        String result = builder.build().toString();
        Ln.d("CHAT map URL = %s", result);
        return result;
    }


    /**
     * synchronized so that concurrent first calls fill cachedBaseSize under one lock; the result
     * is 30 or 60.
     */
    public static synchronized int getBaseSize() {
        if (cachedBaseSize < 0) {
            cachedBaseSize = (ViewUtils.isHighDensity(MyApplication.getInstance().getApplicationContext()) ? SCALE_DOUBLE : SCALE_SINGLE) * BASE_SIZE;
        }
        return cachedBaseSize;
    }


    /**
     * Each repeated style key is kept, so all five rules reach the request.
     */
    private static Uri.Builder getStyledBuilder(int width, int height, double lat, double lng, int zoomLevel, boolean addMarker) {
        return getLatLngBuilder(width, height, lat, lng, zoomLevel, addMarker)
                .appendQueryParameter("style", "feature:administrative|element:labels|visibility:off")
                .appendQueryParameter("style", "feature:poi|element:labels|visibility:simplified")
                .appendQueryParameter("style", "feature:transit|element:labels|visibility:off")
                .appendQueryParameter("style", "feature:road.highway|element:labels|visibility:off")
                .appendQueryParameter("style", "feature:all|element:labels|lightness:50")
                ;
    }

    private static Uri.Builder getLatLngBuilder(int width, int height, double lat, double lng, int zoomLevel, boolean addMarker) {
        // Double.toString gives text such as "37.7749,-122.4194", which serves as the center and,
        // if addMarker is set, as the marker location.
        String query = Double.toString(lat) + "," + Double.toString(lng);
        return createMapBuilder(width, height, query, zoomLevel, addMarker);
    }

    private static Uri.Builder createMapBuilder(int width, int height, @Nullable String query, int zoom, boolean addMarker) {
        // Reads the screen density on every call, unlike getBaseSize, which caches it.
        return createMapBuilder(width, height, query, zoom, ViewUtils.isHighDensity(MyApplication.getInstance().getApplicationContext()), addMarker);
    }

    private static Uri.Builder createMapBuilder(int width, int height, @Nullable String query, int zoom, boolean highRes, boolean addMarker) {
        int scale = highRes ? SCALE_DOUBLE : SCALE_SINGLE;
        // Width 720, height 300 and zoom 15 on a high-density screen become size 360x150, zoom 14
        // and scale 2.
        int adjustedZoom = (scale == 2) ? zoom - 1 : zoom;

        // Keep the zoom level non-negative
        adjustedZoom = Math.max(adjustedZoom, 0);

        width = Math.round((float) width/scale);
        height = Math.round((float) height/scale);

        Uri.Builder builder = STATIC_MAP_URI.buildUpon();
        builder.appendQueryParameter("size", Integer.toString(width) + "x" + Integer.toString(height));
        if (query != null) {
            builder.appendQueryParameter("center", query);
        }
        // Tests the caller's zoom rather than adjustedZoom, so -1 always means no zoom parameter,
        // while zoom 0 at scale 2 still sends zoom 0.
        if (zoom > -1) {
            builder.appendQueryParameter("zoom", Integer.toString(adjustedZoom));
        }
        // Use higher scale on high-resolution screens
        builder.appendQueryParameter("scale", Integer.toString(scale));

        // A marker needs a center, so with a null query the addMarker flag has no effect.
        if (addMarker && query != null) {
            builder.appendQueryParameter("markers", "color:red|" + query);
        }

        return builder;
    }

    public static long toMercatorX(double longitude) {
        // Linear in longitude: -180 gives 0 and 0 gives MERCATOR_CENTER.
        return Math.round((MERCATOR_CENTER + MERCATOR_SCALE * longitude
                * Math.PI / 180));
    }

    public static long toMercatorY(double latitude) {
        // Latitude 0 gives MERCATOR_CENTER, and the value falls as latitude rises, so points north
        // of the equator get Y below the center.
        return Math
                .round(MERCATOR_CENTER
                        - MERCATOR_SCALE
                        * Math.log((1 + Math.sin(Math.PI * latitude / 180))
                        / (1 - Math.sin(Math.PI * latitude / 180))) / 2);
    }
}
