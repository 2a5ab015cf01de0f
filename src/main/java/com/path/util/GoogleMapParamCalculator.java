/*
 * Finds the center and a zoom level that fit a set of x/y points into a map of a given pixel size.
 * Callers add points with addPoint, then call calculateZoom, then read the getters. Before
 * calculateZoom the getters return center 0,0 and the maximum zoom.
 */
package com.path.util;

import com.path.common.util.guava.Lists;

import java.util.List;

public class GoogleMapParamCalculator {
    private final List<Double> xValues = Lists.newArrayList();
    private final List<Double> yValues = Lists.newArrayList();

    private int mapWidth, mapHeight;
    private double centerLat, centerLng;
    private int zoom, maxZoom;

    public GoogleMapParamCalculator(int mapWidth, int mapHeight, int maxZoom) {
        this.mapWidth = mapWidth;
        this.mapHeight = mapHeight;

        // Clamps maxZoom into the range 0 to 21, so 30 becomes 21.
        if( maxZoom < 0) {
            maxZoom = 0;
        } else if( maxZoom > 21) {
            maxZoom = 21;
        }

        this.zoom = this.maxZoom = maxZoom;
        this.centerLat = this.centerLng = 0;
    }

    public GoogleMapParamCalculator(int mapWidth, int mapHeight) {
        this(mapWidth, mapHeight, 21);
    }

    public GoogleMapParamCalculator addPoint(double x, double y) {
        xValues.add(x);
        yValues.add(y);
        return this;
    }

    public GoogleMapParamCalculator calculateZoom() {
        double x1 = 0, x2 = 0;
        double y1 = 0, y2 = 0;

        for(int i=0; i<xValues.size(); ++i) {
            if( i==0 ) {
                x1 = x2 = xValues.get(0);
            } else {
                x1 = Math.min(x1, xValues.get(i));
                x2 = Math.max(x2, xValues.get(i));
            }
        }

        for(int i=0; i<yValues.size(); ++i) {
            if( i==0 ) {
                y1 = y2 = yValues.get(0);
            } else {
                y1 = Math.min(y1, yValues.get(i));
                y2 = Math.max(y2, yValues.get(i));
            }
        }

        // x is treated as longitude and y as latitude, and the center is the middle of their
        // bounding box.
        centerLng = (x1+x2)/2;
        centerLat = (y1+y2)/2;

        double distanceY = y2-y1;
        double distanceX = x2-x1;

        // Pixels per unit of span; a zero span, as with no points or a single point, gives
        // MAX_VALUE, so the cap below picks maxZoom.
        double zoomLevelX = distanceX > 0 ? mapWidth/distanceX : Double.MAX_VALUE;
        double zoomLevelY = distanceY > 0 ? mapHeight/distanceY : Double.MAX_VALUE;

        // Floor of log2 of the tighter ratio: width 512 over a span of 4 gives 128, which is zoom
        // 7. The cast truncates toward zero, so a ratio of 0.3 gives -1.
        zoom = (int)(Math.log(Math.min(zoomLevelX, zoomLevelY))/Math.log(2));

        if( zoom > maxZoom) {
            zoom = maxZoom;
        }

        return this;
    }


    public double getCenterLng() {
        return centerLng;
    }

    public double getCenterLat() {
        return centerLat;
    }

    public int getZoom() {
        return zoom;
    }
}
