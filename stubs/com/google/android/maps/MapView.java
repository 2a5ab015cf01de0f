/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps, an SDK add-on jar, never on Maven; its tile
 * servers are gone): the map view. It draws no tiles; it keeps its centre and zoom, projects points with the
 * Web Mercator projection of its zoom level, and lays out its child views at their points.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public static final int MODE_MAP = 0;
        public static final int MODE_VIEW = 1;

        public int mode;
        public GeoPoint point;
        public int x;
        public int y;
        public int alignment;

        public LayoutParams(int width, int height, int x, int y, int alignment) {
            super(width, height);
            this.mode = MODE_VIEW;
            this.x = x;
            this.y = y;
            this.alignment = alignment;
        }
    }

    private static final int TILE_SIZE = 256;
    private static final int MAX_ZOOM = 21;

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private GeoPoint center = new GeoPoint(0, 0);
    private int zoom = 1;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, String apiKey) {
        super(context);
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    int setZoom(int zoomLevel) {
        zoom = Math.max(1, Math.min(MAX_ZOOM, zoomLevel));
        requestLayout();
        return zoom;
    }

    void setCenter(GeoPoint point) {
        center = point;
        requestLayout();
    }

    public Projection getProjection() {
        return new Projection() {
            @Override
            public Point toPixels(GeoPoint in, Point out) {
                if (out == null) {
                    out = new Point();
                }
                out.x = (int) Math.round(worldX(in) - worldX(center) + getWidth() / 2.0);
                out.y = (int) Math.round(worldY(in) - worldY(center) + getHeight() / 2.0);
                return out;
            }

            @Override
            public GeoPoint fromPixels(int x, int y) {
                double worldX = worldX(center) + x - getWidth() / 2.0;
                double worldY = worldY(center) + y - getHeight() / 2.0;
                double size = worldSize();
                double lng = worldX / size * 360.0 - 180.0;
                double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY / size))));
                return new GeoPoint((int) Math.round(lat * 1e6), (int) Math.round(lng * 1e6));
            }
        };
    }

    private double worldSize() {
        return TILE_SIZE * Math.pow(2, zoom);
    }

    private double worldX(GeoPoint point) {
        return (point.getLongitudeE6() / 1e6 + 180.0) / 360.0 * worldSize();
    }

    private double worldY(GeoPoint point) {
        double sin = Math.sin(Math.toRadians(point.getLatitudeE6() / 1e6));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Point at = new Point();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            ViewGroup.LayoutParams params = child.getLayoutParams();
            int x = 0;
            int y = 0;
            int alignment = Gravity.TOP | Gravity.LEFT;
            if (params instanceof LayoutParams) {
                LayoutParams mapParams = (LayoutParams) params;
                alignment = mapParams.alignment;
                if (mapParams.mode == LayoutParams.MODE_MAP && mapParams.point != null) {
                    getProjection().toPixels(mapParams.point, at);
                    x = at.x + mapParams.x;
                    y = at.y + mapParams.y;
                } else {
                    x = mapParams.x;
                    y = mapParams.y;
                }
            }
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            int horizontal = alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
            int vertical = alignment & Gravity.VERTICAL_GRAVITY_MASK;
            if (horizontal == Gravity.CENTER_HORIZONTAL) {
                x -= width / 2;
            } else if (horizontal == Gravity.RIGHT) {
                x -= width;
            }
            if (vertical == Gravity.CENTER_VERTICAL) {
                y -= height / 2;
            } else if (vertical == Gravity.BOTTOM) {
                y -= height;
            }
            child.layout(x, y, x + width, y + height);
        }
    }
}
