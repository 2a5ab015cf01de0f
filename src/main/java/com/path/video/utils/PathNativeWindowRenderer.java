/*
 * Thin wrapper that forwards surface setup, frame rendering and release to native methods.
 */
package com.path.video.utils;

import android.view.Surface;

import com.path.common.IgnoreProguard;

@IgnoreProguard
public class PathNativeWindowRenderer {

    private int mNativeContext;

    public PathNativeWindowRenderer(Surface surface, int videoWidth, int videoHeight, int pixelFormat, int nativeWindowFlags) {
        nativeCreate(surface, videoWidth, videoHeight, pixelFormat, nativeWindowFlags);
    }

    public void render(byte[] data, long timeUsec) {
        nativeRender(data, timeUsec);
    }

    public void release() {
        nativeRelease();
    }

    static {
        // Runs in the static initializer, so the native methods are bound before any constructor
        // calls nativeCreate.
        System.loadLibrary("pathnativewindowrenderer_ics");
    }

    private native void nativeCreate(Surface surface, int videoWidth, int videoHeight, int pixelFormat, int nativeWindowFlags);
    private native void nativeRender(byte[] rgb32Data, long timeUsec);
    private native void nativeRelease();
}
