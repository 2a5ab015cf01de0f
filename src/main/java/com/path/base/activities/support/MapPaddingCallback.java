/*
 * Applies a fixed padding, in the pixel units GoogleMap.setPadding takes, to the map once it is
 * ready; a null map is skipped.
 */
package com.path.base.activities.support;

import com.google.android.gms.maps.GoogleMap;

class MapPaddingCallback extends MapReadyCallback {

    final MapViewSupported owner;
    final int left;
    final int top;
    final int right;
    final int bottom;

    /**
     * The owner and mapViewSupported arrive as separate parameters, and only mapViewSupported goes
     * to the base class, which does the first-time map setup on it.
     */
    MapPaddingCallback(MapViewSupported owner, MapViewSupported mapViewSupported, int left, int top, int right, int bottom) {
        super(mapViewSupported);

        this.owner = owner;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    void applyToMap(GoogleMap googleMap) {
        if (googleMap != null) {
            googleMap.setPadding(left, top, right, bottom);
        }
    }
}
