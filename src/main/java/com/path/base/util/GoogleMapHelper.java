package com.path.base.util;

import android.content.Context;
import android.net.Uri;
import android.view.WindowManager;

import com.path.base.App;
import com.path.common.util.Logger;
import com.path.messagebase.payloads.MapPayload;
import com.path.model.UserModel;
import com.path.server.path.model2.User;
import com.path.server.path.model2.Workout;

import java.util.List;

/**
 * Static Maps image urls for workouts, chat maps and places, built and signed by the base helper,
 * and the world-pixel projection used to place points on such maps.
 */
public class GoogleMapHelper extends BaseGoogleMapHelper {
    /**
     * Rows of padding asked for above and below a map (doubled on high-density screens), which
     * callers cut off again.
     */
    private static final int BASE_SIZE = 30;

    private static GoogleMapHelper instance;
    private static int cachedSize = -1;

    public GoogleMapHelper(WindowManager windowManager) {
        super(windowManager);
    }

    private static synchronized GoogleMapHelper getInstance() {
        if (instance == null) {
            instance = new GoogleMapHelper((WindowManager) App.getContext().getSystemService(Context.WINDOW_SERVICE));
        }
        return instance;
    }

    public static synchronized int getCachedSize() {
        if (cachedSize < 0) {
            cachedSize = (DisplayUtil.isHighDensity(App.getContext()) ? 2 : 1) * BASE_SIZE;
        }
        return cachedSize;
    }

    public static String getStaticMapUrl(int width, int height, double lat, double lng, int zoom, boolean retina, Channel channel) {
        GoogleMapHelper helper = getInstance();
        String center = Double.toString(lat) + "," + Double.toString(lng);
        return helper.signUrl(helper.buildStaticMapUrl(width, height, center, zoom, retina, false, channel).build()).toString();
    }

    /**
     * The workout map is styled like chat maps; the point's y is the latitude and x the longitude.
     */
    public static String getWorkoutMapUrl(int width, int height, Workout.GeoPoint center, int zoom) {
        GoogleMapHelper helper = getInstance();
        Uri url = helper.signUrl(helper.addStyles(width, height, center.getGeoY(), center.getGeoX(), zoom, false, Channel.WORKOUT_MOMENT).build());
        Logger.debug("Workout map URL = %s", url);
        return url.toString();
    }

    /**
     * No center or zoom: the map fits the markers, one per person, labelled with the initial of
     * the person's first name ("?" for an unknown user).
     */
    public static String getChatMapUrl(int width, int height, List<MapPayload.Person> people, Channel channel) {
        GoogleMapHelper helper = getInstance();
        Uri.Builder builder = helper.buildUrlWithDensity(width, height, null, noValue, false, channel);
        if (people != null) {
            UserModel userModel = UserModel.getInstance();
            for (MapPayload.Person person : people) {
                User user = userModel.getById(person.getPersonId());
                String initial = (user == null || user.getFirstName() == null || user.getFirstName().isEmpty())
                        ? "?" : user.getFirstName().substring(0, 1).toUpperCase();
                builder.appendQueryParameter("markers", "size:mid|color:red|label:" + initial + "|" + person.getLatitude() + "," + person.getLongitude());
            }
        }
        return helper.signUrl(builder.build()).toString();
    }

    public static long toWorldX(double longitude) {
        return getInstance().longitudeToPixelX(longitude);
    }

    public static long toWorldY(double latitude) {
        return getInstance().latitudeToPixelY(latitude);
    }
}
