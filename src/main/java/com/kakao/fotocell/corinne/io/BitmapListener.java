package com.kakao.fotocell.corinne.io;

import android.graphics.Bitmap;

/**
 * A listener for receiving a snapshot of Surface (SurfaceTexture).
 */
public interface BitmapListener {
    /**
     * Check if listener wants to receive Bitmap.
     *
     * @return true if listener wants to receive Bitmap.
     */
    boolean wantsBitmap();

    /**
     * This method is always called on GL thread - avoid UI works here.
     * <p/>
     * The bitmap can be NULL when wantsBitmap() returns false or out of memory.
     *
     * @param bitmap snapshot of surface.
     */
    void onBitmap(Bitmap bitmap);
}
