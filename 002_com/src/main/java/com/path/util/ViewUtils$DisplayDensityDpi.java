package com.path.util;

import com.path.messagebase.payloads.PhotoPayload$Size;

/**
 * Display density buckets with their scale relative to mdpi and the photo size to request. xxhdpi
 * reuses xhdpi photos; unknown assumes hdpi.
 */
public enum ViewUtils$DisplayDensityDpi {
    mdpi(1.0f, PhotoPayload$Size.mdpi),
    hdpi(1.5f, PhotoPayload$Size.hdpi),
    xhdpi(2.0f, PhotoPayload$Size.xhdpi),
    xxhdpi(3.0f, PhotoPayload$Size.xhdpi),
    unknown(1.5f, PhotoPayload$Size.hdpi);

    final float multipliar;
    final PhotoPayload$Size photoSize;

    ViewUtils$DisplayDensityDpi(float multipliar, PhotoPayload$Size photoSize) {
        this.multipliar = multipliar;
        this.photoSize = photoSize;
    }

    public float getMultipliar() {
        return multipliar;
    }

    public PhotoPayload$Size getPhotoSize() {
        return photoSize;
    }
}
