/*
 * Holder for one Bitmap, written by NotificationImageListener while it holds the holder's lock.
 */
package com.path.util;

import android.graphics.Bitmap;

public class ImageHolder {
    Bitmap image;

    protected ImageHolder() {
    }
}
