/*
 * Pairs one decoded GIF frame bitmap with its display delay in milliseconds.
 */
package com.path.base.util;

import android.graphics.Bitmap;

class GifFrame {
    public Bitmap bitmap;
    public int delay;

    public GifFrame(Bitmap bitmap, int delay) {
        this.bitmap = bitmap;
        this.delay = delay;
    }
}
