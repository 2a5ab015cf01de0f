package com.path.frida;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A cached bitmap drawable shared by the views that show it. Each user acquires it and releases
 * it when done; when the last user releases it, its version moves on, so references kept from
 * before (by version) can no longer acquire it and its bitmap may be reused.
 */
public class RefCountedBitmapDrawable {
    private final BitmapDrawable drawable;
    private int refCount;
    private int version;

    public RefCountedBitmapDrawable(BitmapDrawable drawable) {
        this.drawable = drawable;
    }

    public BitmapDrawable getDrawable() {
        return drawable;
    }

    public Bitmap getBitmap() {
        return drawable.getBitmap();
    }

    public synchronized int getVersion() {
        return version;
    }

    public synchronized void acquire() {
        refCount++;
    }

    /**
     * Acquires the drawable only if it is still held and has not been given up since the given
     * version was read.
     */
    public synchronized boolean tryAcquire(int expectedVersion) {
        if (refCount <= 0 || version != expectedVersion) {
            return false;
        }
        refCount++;
        return true;
    }

    public synchronized void release() {
        if (refCount > 0 && --refCount == 0) {
            version++;
        }
    }
}
