/*
 * Models a GPS workout parsed from JSON (route points, markers and cheers) and renders its route
 * onto a map bitmap. init must run first for a given map width and height. It finds the route's
 * bounding box, picks a center and zoom, and projects every point into pixel coordinates for the
 * cropped map. It then thins the path into smoothPoints, snaps markers onto it and places cheers
 * along it by time. getMapUrl and drawAndCrop then read that shared transient layout (center,
 * zoom, scalar, smoothPoints, miles). drawAndCrop paints onto a map image that is taller by the
 * padding and crops the padding off.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonUtils;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.path.R;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.GoogleMapHelper;
import com.path.base.util.ModelUtils;
import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.util.guava.Lists;
import com.path.common.util.guava.Preconditions;
import com.path.model.UserModel;

import java.io.IOException;
import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Fields that are not transient come from JSON and are serialized; transient fields are layout
 * derived by init for one map size and are rebuilt when the size changes.
 */
public class Workout implements JsonSerializable, ValidateIncoming, Serializable {

    public Moment.SubType subtype;
    public List<Cheer> cheers;
    public List<GeoPoint> points;
    public List<GeoMarker> markers;

    /**
     * Together with mapWidth and mapHeight, this decides whether init recomputes the layout or
     * keeps the existing one.
     */
    private transient boolean initialized = false;
    private transient List<GeoMarker> miles;
    /**
     * zoom indexes both width tables and is clamped in init to 0..21; scalar is 2 on high-res
     * devices and 1 otherwise, and multiplies the padding.
     */
    private transient int zoom, scalar;
    public transient int mapHeight, mapWidth;
    private transient GeoPoint center;
    public transient GeoMarker best;
    /**
     * Thinned route in cropped-map pixel coordinates, with timestamps in milliseconds, in the
     * order of the sorted points.
     */
    private transient List<TimePixelPoint> smoothPoints;

    /**
     * Both tables have 22 entries, one per zoom 0..21, in dp; each stroke width exceeds its fill
     * width so a white outline stays visible around the colored path.
     */
    private static final int[] zoomToPathStrokeWidth = {6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 8, 8, 10, 10, 10, 10, 10, 10, 10, 10};
    private static final int[] zoomToPathFillWidth = {2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 4, 4, 6, 6, 6, 6, 6, 6, 6, 6};
    /**
     * The map is fetched with this padding above and below the visible area, scaled by scalar, and
     * drawAndCrop cuts it off again.
     */
    public static final int MAP_PADDING_TOP_PX = 30;
    public static final int MAP_PADDING_BOTTOM_PX = 30;
    public static final int MAP_PADDING_TOTAL_VERTICAL_PX = MAP_PADDING_BOTTOM_PX + MAP_PADDING_TOP_PX;
    /**
     * Read once from resources by getPathColor and then reused by every instance.
     */
    private static Integer PATH_COLOR;
    /**
     * Headings that change by less than this between consecutive segments count as one straight
     * run during smoothing.
     */
    private static final double THETA_SMOOTH_LIMIT = 0.39269908169872414;   // pi/8 radians (22.5 degrees)

    @Override
    public boolean validate() {
        try {
            Preconditions.checkNotNull(subtype);
            if (subtype == Moment.SubType.unknown) {
                throw new RuntimeException();
            }
            if (markers != null) {
                ModelUtils.removeInvalid(markers);
            }
            if (cheers != null) {
                ModelUtils.removeInvalid(cheers);
            }
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Must run after init, which sets center and zoom. It asks for the padded height so the image
     * fits drawAndCrop; e.g. mapHeight 200 with scalar 2 requests 200 + 2*60 = 320 pixels.
     */
    public String getMapUrl(Context context) {
        if (!hasGpsData()) {
            return null;
        }
        return GoogleMapHelper.getWorkoutMapUrl(mapWidth, getOriginalMapHeight(), center, zoom);
    }

    public int getOriginalMapHeight() {
        return mapHeight + getTotalOvershoot();
    }

    /**
     * Pixel position in the cropped map, filled in by init.
     */
    static interface Coordinate {
        int getPixelX();
        int getPixelY();
    }

    /**
     * Adds the geographic position (x longitude, y latitude) and a millisecond timestamp, the
     * input to getPostCropPixelCoordinate.
     */
    private static interface GeoCoordinate extends Coordinate {
        double getGeoX();
        double getGeoY();
        long getTimestamp();
    }

    @Override
    public boolean parse(Parser p) {
        switch(p.getName()) {
            case "subtype":
                subtype = p.getEnum(Moment.SubType.unknown);
                break;
            case "markers":
                markers = p.readObjectList(GeoMarker.class);
                Collections.sort(markers);
                break;
            case "points":
                points = p.readObjectList(GeoPoint.class);
                Collections.sort(points);
                break;
            case "cheers":
                cheers = p.readObjectList(Cheer.class);
                Collections.sort(cheers);
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void unparse(Unparser u) throws IOException {
        u
            .writeField("cheers", cheers)
            .writeField("points", points)
            .writeField("markers", markers)
            .writeField("subtype", subtype);
    }

    /**
     * Draws directly onto base, which must be mutable and as tall as getOriginalMapHeight. First a
     * wide white path with 10dp white start and end dots forms an outline. Then a narrower colored
     * path, an 8dp colored start dot with a 4dp white center, the mile icons and a 16dp end icon
     * go on top. The result is a cropped copy.
     */
    public Bitmap drawAndCrop(Context mContext, Bitmap base) {
        if (!hasGpsData()) {
            return null;
        }
        Bitmap mutableBitmap = base;
        Canvas myCanvas = new Canvas(mutableBitmap);
        Path myPath = new Path();
        Point start = new Point(0, 0);
        Point end = new Point(0, 0);
        for (int i = 0; i < smoothPoints.size(); i++) {
            TimePixelPoint geoPoint = smoothPoints.get(i);
            // smoothPoints are in cropped-map coordinates, so each point moves down by the top
            // padding to land on the uncropped base.
            Point p = new Point(geoPoint.x, geoPoint.y + getTopOvershoot());
            if (i == 0) {
                myPath.moveTo(p.x, p.y);
                start = p;
            } else {
                myPath.lineTo(p.x, p.y);
                if (i == smoothPoints.size() - 1) {
                    myPath.setLastPoint(p.x, p.y);
                    end = p;
                }
            }
        }
        final int pathColor = getPathColor(mContext);
        Paint myPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        myPaint.setStrokeCap(Paint.Cap.ROUND);
        myPaint.setStrokeJoin(Paint.Join.ROUND);
        myPaint.setStyle(Paint.Style.STROKE);
        myPaint.setStrokeWidth(BaseViewUtils.dpToPx(zoomToPathStrokeWidth[zoom]));
        myPaint.setColor(Color.WHITE);
        myCanvas.drawPath(myPath, myPaint);
        myPaint.setStyle(Paint.Style.FILL);
        myPaint.setColor(Color.WHITE);
        myCanvas.drawCircle(start.x, start.y, BaseViewUtils.dpToPx(10), myPaint);
        myPaint.setStyle(Paint.Style.FILL);
        myPaint.setColor(Color.WHITE);
        myCanvas.drawCircle(end.x, end.y, BaseViewUtils.dpToPx(10), myPaint);
        myPaint.setStyle(Paint.Style.STROKE);
        myPaint.setStrokeWidth(BaseViewUtils.dpToPx(zoomToPathFillWidth[zoom]));
        myPaint.setColor(pathColor);
        myCanvas.drawPath(myPath, myPaint);
        myPaint.setStyle(Paint.Style.FILL);
        myPaint.setColor(pathColor);
        myCanvas.drawCircle(start.x, start.y, BaseViewUtils.dpToPx(8), myPaint);
        myPaint.setStyle(Paint.Style.FILL);
        myPaint.setColor(Color.WHITE);
        myCanvas.drawCircle(start.x, start.y, BaseViewUtils.dpToPx(4), myPaint);
        BitmapFactory.Options fastOptions = new BitmapFactory.Options();
        fastOptions.inPurgeable = true;
        Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.nike_gps_mile_marker, fastOptions);
        // Mile markers were snapped to smooth points in cropped coordinates, so they get the same
        // top-padding shift, centered on the icon.
        for (GeoMarker m : miles) {
            myCanvas.drawBitmap(bm, (float) m.pixelX - bm.getWidth() / 2,
                (float) m.pixelY + getTopOvershoot() - bm.getHeight() / 2, myPaint);
        }
        int dimen = BaseViewUtils.dpToPx(16);
        Bitmap endBm = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.nike_gps_end, fastOptions),
            dimen, dimen, true);
        myCanvas.drawBitmap(endBm, (float) end.x - endBm.getWidth() / 2,
            (float) end.y - endBm.getHeight() / 2, myPaint);
        // Removes the padding; e.g. with scalar 2 it keeps rows from 60 on and drops 120 rows of
        // height in total.
        mutableBitmap = Bitmap.createBitmap(base, 0, getTopOvershoot(), base.getWidth(), base.getHeight() - getTotalOvershoot());
        // Returns a mutable ARGB_8888 copy of the cropped region.
        return mutableBitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    public boolean hasGpsData() {
        return this.points != null && !this.points.isEmpty();
    }

    // Linearly interpolates the pixel position on the smoothed path at the given time.
    private int[] getCoordinateOnPath(long target) {
        // Both indices default to the last point, the result when the target is at or after the
        // final timestamp.
        int start = smoothPoints.size() - 1, end = start;
        for (int i = 0; i < smoothPoints.size(); i++) {
            // Finds the first smoothed point later than the target. If the target is before the
            // first point, start and end are both 0. If no point is later, the loop never breaks
            // and the last point is returned.
            if (target < smoothPoints.get(i).timestamp) {
                start = Math.max(i - 1, 0);
                end = i;
                break;
            }
        }
        if (start == end) {
            TimePixelPoint time = smoothPoints.get(start);
            return new int[]{time.x, time.y};
        } else {
            TimePixelPoint startPoint = smoothPoints.get(start);
            TimePixelPoint endPoint = smoothPoints.get(end);
            // Here start.timestamp <= target < end.timestamp, so totalDiff is positive. Example:
            // start (10,20) at 1000 ms, end (30,60) at 3000 ms, target 2000 gives newDiff 1000 and
            // a result of (20,40); the int casts truncate toward zero.
            long totalDiff = endPoint.timestamp - startPoint.timestamp;
            double scaledY = (double) (endPoint.y - startPoint.y) / totalDiff;
            double scaledX = (double) (endPoint.x - startPoint.x) / totalDiff;
            long newDiff = target - startPoint.timestamp;
            int resultX = (int) (scaledX * newDiff) + startPoint.x;
            int resultY = (int) (scaledY * newDiff) + startPoint.y;
            return new int[]{resultX, resultY};
        }
    }

    /**
     * The offset from the center, in GoogleMapHelper world units, is divided by 2^(21 - zoom),
     * e.g. by 64 at zoom 15. The quotient is added to half the cropped map size, so the center
     * lands mid-map. The coordinate's timestamp is carried through unchanged.
     */
    private TimePixelPoint getPostCropPixelCoordinate(GeoCoordinate coordinate) {
        final long xScaled = (GoogleMapHelper.toWorldX(coordinate.getGeoX()) - GoogleMapHelper.toWorldX(center.getGeoX()));
        final long yScaled = (GoogleMapHelper.toWorldY(coordinate.getGeoY()) - GoogleMapHelper.toWorldY(center.getGeoY()));
        double scale = Math.pow(2, 21 - zoom);
        int pixelX = (int) ((mapWidth / 2) + (long) (xScaled / scale));
        int pixelY = (int) ((mapHeight / 2) + (long) (yScaled / scale));
        long timestamp = coordinate.getTimestamp();
        return new TimePixelPoint(pixelX, pixelY, timestamp);
    }

    /**
     * Does nothing without points. The synchronized block keeps concurrent callers from
     * interleaving the rebuild of the shared transient layout. It recomputes only on the first
     * call or when width or height change.
     */
    public void init(Context mContext, int width, int height) {
        if (!hasGpsData()) {
            return;
        }
        synchronized (this) {
            if (!initialized || width != mapWidth || height != mapHeight) {
                initialized = true;
                mapWidth = width;
                mapHeight = height;
                // Both corners are seeded from the first point in the loop, so their initial zeros
                // never enter the bounding box.
                GeoPoint min = new GeoPoint(0, 0);
                GeoPoint max = new GeoPoint(0, 0);
                // First calculate the bounding box
                for (int i = 0; i < points.size(); i++) {
                    if (i == 0) {
                        min.y = max.y = points.get(0).y;
                        min.x = max.x = points.get(0).x;
                    } else {
                        min.y = Math.min(min.y, points.get(i).y);
                        max.y = Math.max(max.y, points.get(i).y);
                        min.x = Math.min(min.x, points.get(i).x);
                        max.x = Math.max(max.x, points.get(i).x);
                    }
                }
                // Next calculate the center as the middle of the bounding box.
                center = new GeoPoint((min.x + max.x) / 2, (min.y + max.y) / 2);
                // Now figure out the zoom level, based on the width and height respectively.
                double widthInDegrees = max.x - min.x;
                double heightInDegrees = max.y - min.y;
                // Pixels per degree on each axis; the smaller one decides so the whole route fits.
                // Example: 600 px across 0.01 degrees gives 60000, log2 about 15.87, so zoom 15.
                // If every point is identical, the span is 0, the ratio is infinite, the int cast
                // gives Integer.MAX_VALUE and the zoom clamps to 21.
                double widthZoom = ((double) mapWidth) / widthInDegrees;
                double heightZoom = ((double) mapHeight) / heightInDegrees;
                zoom = Math.max(0, Math.min(zoomToPathStrokeWidth.length - 1,
                    (int) (Math.log(Math.min(widthZoom, heightZoom)) / Math.log(2))));

                scalar = BaseViewUtils.supportsHighRes(mContext) ? 2 : 1;

                // Smoothing must come first, because marker snapping and cheer placement both read
                // smoothPoints.
                initSmoothPoints();
                initMarkers();
                initCheers();
            }
        }
    }

    /**
     * Also writes each raw point's pixel position back into the GeoPoint. The first two points are
     * always kept. Each later point is compared with the last two kept points: if the heading
     * changes by less than 22.5 degrees, the middle kept point is dropped, so a straight run
     * collapses to its two ends.
     */
    private void initSmoothPoints() {
        smoothPoints = Lists.newArrayList();
        for (int i = 0; i < points.size(); i++) {
            GeoPoint old = points.get(i);
            TimePixelPoint converted = getPostCropPixelCoordinate(old);
            old.pixelX = converted.x;
            old.pixelY = converted.y;
            if (smoothPoints.size() < 2) {
                smoothPoints.add(converted);
            } else {
                TimePixelPoint beforeLast = smoothPoints.get(smoothPoints.size() - 2);
                TimePixelPoint last = smoothPoints.get(smoothPoints.size() - 1);
                // Each angle is the atan2 of dx and dy for one segment, so opposite headings
                // differ by pi and are never treated as the same heading.
                double beforeTheta = Math.atan2(last.x - beforeLast.x, last.y - beforeLast.y);
                double afterTheta = Math.atan2(converted.x - last.x, converted.y - last.y);
                // IEEEremainder wraps the difference into [-pi, pi]; e.g. headings 0.1 and 0.3
                // differ by 0.2 < 0.39, so the last kept point is replaced by the new one.
                if (Math.abs(Math.IEEEremainder(afterTheta - beforeTheta, 2 * Math.PI)) < THETA_SMOOTH_LIMIT) {
                    smoothPoints.remove(smoothPoints.size() - 1);
                }
                /* bit of meticulous code to make sure "stopped" at the end of the workout looks reasonable */
                else if (i == (points.size() - 1) && Math.sqrt(Math.pow(converted.x - last.x, 2) +
                    Math.pow(converted.y - last.y, 2)) < 10 /* pixels */) {
                    smoothPoints.remove(smoothPoints.size() - 1);
                }
                smoothPoints.add(converted);
            }
        }
    }

    /**
     * Rebuilds miles on every init. Each marker is snapped to the nearest smooth point; mile
     * markers are collected, and best holds the last best marker in number order. Other types get
     * pixel positions but are not collected.
     */
    private void initMarkers() {
        miles = Lists.newArrayList();
        if (markers != null) {
            for (GeoMarker m : markers) {
                TimePixelPoint converted = getPostCropPixelCoordinate(m);
                TimePixelPoint closestPoint = findClosestSmoothPoint(converted.x, converted.y);
                m.pixelX = closestPoint.x;
                m.pixelY = closestPoint.y;
                switch (m.type) {
                    case mile:
                        miles.add(m);
                        break;
                    case best:
                        best = m;
                        break;
                }
            }
        }
    }

    /**
     * Cheer times are fractional seconds, converted here to milliseconds to match smoothPoints,
     * then placed by interpolation along the path.
     */
    private void initCheers() {
        if (cheers != null) {
            for (Cheer c : cheers) {
                int[] coordinate = getCoordinateOnPath((long) (c.timestampInFractionalSeconds * 1000));
                c.pixelX = coordinate[0];
                c.pixelY = coordinate[1];
            }
        }
    }

    /**
     * Uses straight-line pixel distance; on ties the earliest point wins because only a strictly
     * smaller distance replaces it. smoothPoints must be non-empty, which init ensures by
     * requiring points.
     */
    private TimePixelPoint findClosestSmoothPoint(int x, int y) {
        int minIndex = 0;
        double minDistance = -1;
        for (int i = 0; i < smoothPoints.size(); i++) {
            TimePixelPoint p = smoothPoints.get(i);
            double distance = Math.sqrt(Math.pow((x - p.x), 2) + Math.pow((y - p.y), 2));
            if (i == 0 || distance < minDistance) {
                minDistance = distance;
                minIndex = i;
            }
        }
        return smoothPoints.get(minIndex);
    }

    /**
     * The color is cached statically after the first call, so later Context arguments are not read
     * again.
     */
    private static int getPathColor(Context context) {
        if (PATH_COLOR == null) {
            PATH_COLOR = context.getResources().getColor(R.color.workout_path);
        }
        return PATH_COLOR;
    }

    /**
     * E.g. 2 * 30 = 60 pixels on high-res devices.
     */
    private int getTopOvershoot() {
        return scalar * MAP_PADDING_TOP_PX;
    }

    private int getTotalOvershoot() {
        return scalar * MAP_PADDING_TOTAL_VERTICAL_PX;
    }

    /**
     * A cheer by a user at a time given in fractional seconds; its pixel position is set by
     * initCheers.
     */
    public static class Cheer implements Serializable, JsonSerializable, ValidateIncoming, Coordinate, Comparable<Cheer> {
        private static final long serialVersionUID = 1L;
        private String user_id;
        /**
         * Looked up lazily from UserModel and not serialized.
         */
        private transient User user;
        int pixelX, pixelY;
        double timestampInFractionalSeconds;

        /**
         * Requires a user_id and a successful user lookup; getUser may perform that lookup here.
         */
        public boolean validate() {
            try {
                Preconditions.checkNotNull(user_id);
                Preconditions.checkNotNull(getUser());
                return true;
            } catch (RuntimeException e) {
                return false;
            }
        }

        @Override
        public int compareTo(Cheer another) {
            if (another == null) {
                return 1;
            }
            // The difference is truncated to int, so cheers less than a second apart compare as
            // equal; e.g. 10.7 vs 10.2 gives 0.
            return (int) (this.timestampInFractionalSeconds - another.timestampInFractionalSeconds);
        }

        public int getPixelX() {
            return pixelX;
        }

        public int getPixelY() {
            return pixelY;
        }

        /**
         * A null lookup result is not cached, so the next call looks up again.
         */
        public User getUser() {
            if (user == null) {
                user = UserModel.getInstance().get(user_id);
            }
            return user;
        }

        @Override
        public boolean parse(Parser p) {
            switch(p.getName()) {
                case "user_id":
                    this.user_id = p.getString();
                    break;
                case "created":
                    // The JSON "created" value is the cheer's time in seconds.
                    this.timestampInFractionalSeconds = p.getDouble();
                    break;
                default:
                    return false;
            }
            return true;
        }

        @Override
        public void unparse(Unparser u) throws IOException {
            u
                .writeField("user_id", user_id)
                .writeField("created", timestampInFractionalSeconds);
        }

        public double getTimestampInFractionalSeconds() {
            return timestampInFractionalSeconds;
        }

        public void setTimestampInFractionalSeconds(double timestampInFractionalSeconds) {
            this.timestampInFractionalSeconds = timestampInFractionalSeconds;
        }

        public String getUserId() {
            return user_id;
        }

        public void setUserId(String user_id) {
            this.user_id = user_id;
        }
    }

    /**
     * x is longitude and y latitude, as parsed; time is whole seconds, and pixelX/pixelY are
     * written back by initSmoothPoints.
     */
    public static class GeoPoint implements Serializable, JsonSerializable, ValidateIncoming, GeoCoordinate, Comparable<GeoPoint> {
        private static final long serialVersionUID = 1L;
        double x, y;
        int pixelX, pixelY;
        private int timeInSeconds;

        public GeoPoint() {
            this(0, 0);
        }

        public GeoPoint(double x, double y) {
            this.x = x;
            this.y = y;
        }

        public boolean validate() {
            try {
                // The multiplication is done in long, so large second values do not overflow int.
                new Date((long)timeInSeconds * 1000L);
                return true;
            } catch (RuntimeException e) {
                return false;
            }
        }

        @Override
        public int compareTo(GeoPoint another) {
            if (another == null) {
                return 1;
            }
            return (this.timeInSeconds - another.timeInSeconds);
        }

        public double getGeoX() {
            return x;
        }

        public double getGeoY() {
            return y;
        }

        /**
         * Converted to milliseconds in long arithmetic, the unit used by smoothPoints.
         */
        public long getTimestamp() { return timeInSeconds * 1000L; }

        public int getPixelX() {
            return pixelX;
        }

        public int getPixelY() {
            return pixelY;
        }

        @Override
        public boolean parse(Parser p) {
            switch(p.getName()) {
                case "longitude":
                    this.x = p.getDouble();
                    break;
                case "latitude":
                    this.y = p.getDouble();
                    break;
                case "time":
                    this.timeInSeconds = p.getInt();
                    break;
                default:
                    return false;
            }
            return true;
        }

        @Override
        public void unparse(Unparser u) throws IOException {
            u
                .writeField("longitude", x)
                .writeField("latitude", y)
                .writeField("time", timeInSeconds);
        }

        public int getTimeInSeconds() {
            return timeInSeconds;
        }

        public void setTimeInSeconds(int timeInSeconds) {
            this.timeInSeconds = timeInSeconds;
        }

        public double getX() {
            return x;
        }

        public void setX(double x) {
            this.x = x;
        }

        public double getY() {
            return y;
        }

        public void setY(double y) {
            this.y = y;
        }
    }

    /**
     * Map annotation with longitude in x and latitude in y, ordered by number. Its type decides
     * whether init treats it as a mile marker or the best marker.
     */
    public static class GeoMarker implements Serializable, JsonSerializable, ValidateIncoming, GeoCoordinate, Comparable<GeoMarker> {
        public static enum Type {
            start, end, mile, best, unknown
        }
        private static final long serialVersionUID = 1L;
        public String headline, subheadline;
        private double x, y;
        private int number;
        /**
         * Package-private so the enclosing initMarkers switch can read it directly.
         */
        Type type;
        int pixelX, pixelY;

        @Override
        public boolean validate() {
            try {
                // Both text fields must be present; position and type are not checked.
                Preconditions.checkNotNull(headline);
                Preconditions.checkNotNull(subheadline);
                return true;
            } catch (RuntimeException e) {
                return false;
            }
        }

        @Override
        public int compareTo(GeoMarker another) {
            if (another == null) {
                return 1;
            }
            return (this.number - another.number);
        }

        public double getGeoX() {
            return x;
        }

        public double getGeoY() {
            return y;
        }

        /**
         * Markers carry no time; getPostCropPixelCoordinate passes -1 through, and initMarkers
         * uses only the pixel position.
         */
        public long getTimestamp() { return -1; }

        public int getPixelX() {
            return pixelX;
        }

        public int getPixelY() {
            return pixelY;
        }

        public void setGeoX(double x) {
            this.x = x;
        }

        public void setGeoY(double y) {
            this.y = y;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public Type getType() {
            return type;
        }

        public void setType(Type type) {
            this.type = type;
        }

        @Override
        public boolean parse(Parser p) {
            switch(p.getName()) {
                case "headline":
                    this.headline = p.getString();
                    break;
                case "subheadline":
                    this.subheadline = p.getString();
                    break;
                case "lng":
                    this.x = p.getDouble();
                    break;
                case "lat":
                    this.y = p.getDouble();
                    break;
                case "number":
                    this.number = p.getInt();
                    break;
                case "type":
                    // Values that do not match a Type constant parse as unknown, which initMarkers
                    // ignores.
                    this.type = p.getEnum(Type.unknown);
                    break;
                default:
                    return false;
            }
            return true;
        }

        @Override
        public void unparse(Unparser u) throws IOException {
            u
                .writeField("headline", headline)
                .writeField("lng", x)
                .writeField("number", number)
                .writeField("type", type)
                .writeField("subheadline", subheadline)
                .writeField("lat", y);
        }
    }

    /**
     * A pixel position in the cropped map paired with a millisecond timestamp; the building block
     * of the smoothed path.
     */
    public static class TimePixelPoint implements Serializable, Comparable<TimePixelPoint> {
        private static final long serialVersionUID = 1L;
        public int x, y;
        public long timestamp;

        public TimePixelPoint(int x, int y, long timestamp) {
            this.x = x;
            this.y = y;
            this.timestamp = timestamp;
        }

        @Override
        public int compareTo(TimePixelPoint another) {
            if (another == null) {
                return 1;
            }
            // The millisecond difference is cast to int, so it is meaningful only while timestamps
            // differ by less than the int range.
            return (int) (this.timestamp - another.timestamp);
        }
    }

    public List<Cheer> getCheers() {
        return cheers;
    }

    public void setCheers(List<Cheer> cheers) {
        this.cheers = cheers;
    }

    public List<GeoMarker> getMarkers() {
        return markers;
    }

    public void setMarkers(List<GeoMarker> markers) {
        this.markers = markers;
    }

    public List<GeoPoint> getPoints() {
        return points;
    }

    public void setPoints(List<GeoPoint> points) {
        this.points = points;
    }

    /**
     * A string that matches no SubType becomes unknown, which validate then rejects.
     */
    public void setSubtype(String subtype) {
        this.subtype = JsonUtils.enumOf(subtype, Moment.SubType.unknown);
    }
}
