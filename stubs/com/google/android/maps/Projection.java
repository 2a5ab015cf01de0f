/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps, an SDK add-on jar, never on Maven; its tile servers are gone): turns points into screen pixels of a map view and back.
 */
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {
    Point toPixels(GeoPoint in, Point out);

    GeoPoint fromPixels(int x, int y);
}
