package com.path.camera.recorder;

import android.opengl.EGLSurface;

/**
 * A window surface of an EglCore: made current before drawing, swapped to show what was drawn.
 */
public class EglSurface {
    private final EglCore core;
    private EGLSurface surface;

    EglSurface(final EglCore core, final EGLSurface surface) {
        this.core = core;
        this.surface = surface;
    }

    public void makeCurrent() {
        core.makeCurrent(surface);
    }

    public void swap() {
        core.swap(surface);
    }

    void setPresentationTime(final android.opengl.EGLDisplay display, final long nsecs) {
        android.opengl.EGLExt.eglPresentationTimeANDROID(display, surface, nsecs);
    }

    public void release() {
        if (surface != null) {
            core.destroySurface(surface);
            surface = null;
        }
    }
}
