package com.path.base.util;

import android.graphics.Bitmap;

/**
 * Carries a bitmap out of a callback to the thread waiting for it.
 */
class BitmapHolder {
    volatile Bitmap bitmap;
}
